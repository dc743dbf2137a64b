package app.database;

import compat.HandlerFactory;

import viewcompat.WindowInsetsCompat;
import viewcompat.AdPresenter;
import viewcompat.ContentInfoBuilder;
import viewcompat.ContentInfoCompat;
import viewcompat.InsetsCompat;
import viewcompat.ViewTags;
import viewcompat.WindowInsetsListener;

import app.media.list.BaseSelectAdapter;
import app.media.list.BookmarkAdapter;
import app.media.list.FavoriteAdapter;
import app.media.list.ItemEventListener;
import app.media.list.PlayListAdapter;

import app.ui.AppUtils;

import app.browser.DownloadsFragment;

import app.wrapper.ExecutorUtils;
import app.wrapper.Wrapper;

import database.LocalDataStore;
import database.TraceSection;

import transport.ResponseSink;

import controls.ToggleController;
import controls.ToggleListener;

import accessibility.ItemProvider;
import accessibility.LegacyCallback;
import accessibility.VersionedCallback;

import actions.MenuItemHandler;

import boundary.BoundaryProxies;

import contentinfo.ContentInfoHelper;

import coordinator.CoordinatorParams;

import coroutines.Continuation;

import encoding.Base64Encoding;

import events.EventDispatcher;

import eventstore.EventStore;

import flow.Collectable;
import flow.CollectorAdapter;
import flow.FlowCollector;

import futures.ReadRequest;
import futures.RequestHandler;

import headers.ItemBundle;

import inject.ContextProvider;

import intrinsics.CoroutineIntrinsics;

import lang.UnitValue;

import mapping.Mapper;

import menu.MenuBuilder;
import menu.MenuPresenter;

import messaging.MessagePayload;
import messaging.ReplyListener;

import provider.ContextHolder;
import provider.ProviderCallback;

import room.FlowSource;
import room.ValidationResult;

import schema.ColumnInfo;
import schema.ForeignKeyInfo;
import schema.IndexInfo;
import schema.TableInfo;

import sqlite.supportSQLiteDatabase;

import stream.RequestSession;
import stream.RequestWriter;

import com.google.firebase.datastorage.JavaDataStorage;
import com.ne.hdv.MainActivity;
import com.ne.hdv.YPlayerActivity;
import com.ne.hdv.data.BookmarkItem;
import com.ne.hdv.data.FavoriteItem;
import com.ne.hdv.data.PlayItem;

import android.content.ClipData;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.p;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

/**
 * One class plays many roles. The constructor sets kind, and object holds a different type for
 * each kind. Each interface method casts object to the type its own role expects, so calling it on
 * a holder of another kind fails with ClassCastException.
 */
public class ObjectHolder implements WebMessageListenerBoundaryInterface, AdPresenter, ProviderCallback, MenuItemHandler, WindowInsetsListener, ItemEventListener, DataTarget, ToggleListener, MenuPresenter, p, ContentInfoBuilder, Collectable, RequestHandler {

    // Selects which role this holder plays; the meaning of "object" depends on it.
    public final int kind;
    public Object object;


    /**
     * Leaves object null. The caller must assign it before any method reads it, as onPostMessage
     * does for its port holders.
     */
    public ObjectHolder(int i7, boolean z6) {
        this.kind = i7;
    }

    /**
     * Every statement uses IF NOT EXISTS, so running this on a database that already has the
     * tables leaves them as they are. The last statement keeps exactly one identity row, because
     * the id is fixed at 42 and INSERT OR REPLACE overwrites it. Table and index definitions here
     * must stay in step with validateSchema.
     */
    public static void createAllTables(supportSQLiteDatabase supportsqlitedatabase) {
        supportsqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        supportsqlitedatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
        supportsqlitedatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
        supportsqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
        supportsqlitedatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
        supportsqlitedatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
        supportsqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        supportsqlitedatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
        supportsqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        supportsqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        supportsqlitedatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
        supportsqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        supportsqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
        supportsqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        supportsqlitedatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
    }

    /**
     * Checks each table the create script makes, in the order Dependency, WorkSpec, WorkTag,
     * SystemIdInfo, WorkName, WorkProgress, Preference. It stops at the first table whose expected
     * info differs from the info read from the database, and that failure message holds both
     * forms. Success is returned only when all seven match. Any edit to a statement in
     * createAllTables needs the same edit here, or every open will fail validation.
     */
    public static ValidationResult validateSchema(supportSQLiteDatabase supportsqlitedatabase) {
        HashMap hashMap = new HashMap(2);
        // The leading number follows each column's place in the PRIMARY KEY of createAllTables.
        // Here that is 1 and 2 for the composite key and 0 for a column outside the key, so
        // reordering the key columns there means renumbering them here.
        hashMap.put("work_spec_id", new ColumnInfo(1, "work_spec_id", "TEXT", null, true, 1));
        hashMap.put("prerequisite_id", new ColumnInfo(2, "prerequisite_id", "TEXT", null, true, 1));
        HashSet hashSet = new HashSet(2);
        hashSet.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        hashSet.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")));
        HashSet hashSet2 = new HashSet(2);
        hashSet2.add(new IndexInfo("index_Dependency_work_spec_id", Arrays.asList("work_spec_id"), false));
        hashSet2.add(new IndexInfo("index_Dependency_prerequisite_id", Arrays.asList("prerequisite_id"), false));
        TableInfo tableInfo = new TableInfo("Dependency", hashMap, hashSet, hashSet2);
        TableInfo tableInfo2 = TableInfo.read(supportsqlitedatabase, "Dependency");
        if (!tableInfo.equals(tableInfo2)) {
            return new ValidationResult(false, "Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfo2);
        }
        // The 25 entries must match the 25 columns of the WorkSpec statement one for one. Only id
        // is part of the key, and input_merger_class_name, required_network_type and
        // content_uri_triggers are the nullable ones.
        HashMap hashMap2 = new HashMap(25);
        hashMap2.put("id", new ColumnInfo(1, "id", "TEXT", null, true, 1));
        hashMap2.put("state", new ColumnInfo(0, "state", "INTEGER", null, true, 1));
        hashMap2.put("worker_class_name", new ColumnInfo(0, "worker_class_name", "TEXT", null, true, 1));
        hashMap2.put("input_merger_class_name", new ColumnInfo(0, "input_merger_class_name", "TEXT", null, false, 1));
        hashMap2.put("input", new ColumnInfo(0, "input", "BLOB", null, true, 1));
        hashMap2.put("output", new ColumnInfo(0, "output", "BLOB", null, true, 1));
        hashMap2.put("initial_delay", new ColumnInfo(0, "initial_delay", "INTEGER", null, true, 1));
        hashMap2.put("interval_duration", new ColumnInfo(0, "interval_duration", "INTEGER", null, true, 1));
        hashMap2.put("flex_duration", new ColumnInfo(0, "flex_duration", "INTEGER", null, true, 1));
        hashMap2.put("run_attempt_count", new ColumnInfo(0, "run_attempt_count", "INTEGER", null, true, 1));
        hashMap2.put("backoff_policy", new ColumnInfo(0, "backoff_policy", "INTEGER", null, true, 1));
        hashMap2.put("backoff_delay_duration", new ColumnInfo(0, "backoff_delay_duration", "INTEGER", null, true, 1));
        hashMap2.put("period_start_time", new ColumnInfo(0, "period_start_time", "INTEGER", null, true, 1));
        hashMap2.put("minimum_retention_duration", new ColumnInfo(0, "minimum_retention_duration", "INTEGER", null, true, 1));
        hashMap2.put("schedule_requested_at", new ColumnInfo(0, "schedule_requested_at", "INTEGER", null, true, 1));
        hashMap2.put("run_in_foreground", new ColumnInfo(0, "run_in_foreground", "INTEGER", null, true, 1));
        hashMap2.put("out_of_quota_policy", new ColumnInfo(0, "out_of_quota_policy", "INTEGER", null, true, 1));
        hashMap2.put("required_network_type", new ColumnInfo(0, "required_network_type", "INTEGER", null, false, 1));
        hashMap2.put("requires_charging", new ColumnInfo(0, "requires_charging", "INTEGER", null, true, 1));
        hashMap2.put("requires_device_idle", new ColumnInfo(0, "requires_device_idle", "INTEGER", null, true, 1));
        hashMap2.put("requires_battery_not_low", new ColumnInfo(0, "requires_battery_not_low", "INTEGER", null, true, 1));
        hashMap2.put("requires_storage_not_low", new ColumnInfo(0, "requires_storage_not_low", "INTEGER", null, true, 1));
        hashMap2.put("trigger_content_update_delay", new ColumnInfo(0, "trigger_content_update_delay", "INTEGER", null, true, 1));
        hashMap2.put("trigger_max_content_delay", new ColumnInfo(0, "trigger_max_content_delay", "INTEGER", null, true, 1));
        hashMap2.put("content_uri_triggers", new ColumnInfo(0, "content_uri_triggers", "BLOB", null, false, 1));
        // WorkSpec declares no foreign keys, so an empty set is expected. Adding one to the create
        // statement needs an entry here.
        HashSet hashSet3 = new HashSet(0);
        HashSet hashSet4 = new HashSet(2);
        hashSet4.add(new IndexInfo("index_WorkSpec_schedule_requested_at", Arrays.asList("schedule_requested_at"), false));
        hashSet4.add(new IndexInfo("index_WorkSpec_period_start_time", Arrays.asList("period_start_time"), false));
        TableInfo tableInfo3 = new TableInfo("WorkSpec", hashMap2, hashSet3, hashSet4);
        TableInfo tableInfo4 = TableInfo.read(supportsqlitedatabase, "WorkSpec");
        if (!tableInfo3.equals(tableInfo4)) {
            return new ValidationResult(false, "WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + tableInfo3 + "\n Found:\n" + tableInfo4);
        }
        HashMap hashMap3 = new HashMap(2);
        hashMap3.put("tag", new ColumnInfo(1, "tag", "TEXT", null, true, 1));
        hashMap3.put("work_spec_id", new ColumnInfo(2, "work_spec_id", "TEXT", null, true, 1));
        HashSet hashSet5 = new HashSet(1);
        hashSet5.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        HashSet hashSet6 = new HashSet(1);
        hashSet6.add(new IndexInfo("index_WorkTag_work_spec_id", Arrays.asList("work_spec_id"), false));
        TableInfo tableInfo5 = new TableInfo("WorkTag", hashMap3, hashSet5, hashSet6);
        TableInfo tableInfo6 = TableInfo.read(supportsqlitedatabase, "WorkTag");
        if (!tableInfo5.equals(tableInfo6)) {
            return new ValidationResult(false, "WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + tableInfo5 + "\n Found:\n" + tableInfo6);
        }
        HashMap hashMap4 = new HashMap(2);
        hashMap4.put("work_spec_id", new ColumnInfo(1, "work_spec_id", "TEXT", null, true, 1));
        hashMap4.put("system_id", new ColumnInfo(0, "system_id", "INTEGER", null, true, 1));
        HashSet hashSet7 = new HashSet(1);
        hashSet7.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        HashSet hashSet8 = new HashSet(0);
        TableInfo tableInfo7 = new TableInfo("SystemIdInfo", hashMap4, hashSet7, hashSet8);
        TableInfo tableInfo8 = TableInfo.read(supportsqlitedatabase, "SystemIdInfo");
        if (!tableInfo7.equals(tableInfo8)) {
            return new ValidationResult(false, "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + tableInfo7 + "\n Found:\n" + tableInfo8);
        }
        HashMap hashMap5 = new HashMap(2);
        hashMap5.put("name", new ColumnInfo(1, "name", "TEXT", null, true, 1));
        hashMap5.put("work_spec_id", new ColumnInfo(2, "work_spec_id", "TEXT", null, true, 1));
        HashSet hashSet9 = new HashSet(1);
        hashSet9.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        HashSet hashSet10 = new HashSet(1);
        hashSet10.add(new IndexInfo("index_WorkName_work_spec_id", Arrays.asList("work_spec_id"), false));
        TableInfo tableInfo9 = new TableInfo("WorkName", hashMap5, hashSet9, hashSet10);
        TableInfo tableInfo10 = TableInfo.read(supportsqlitedatabase, "WorkName");
        if (!tableInfo9.equals(tableInfo10)) {
            return new ValidationResult(false, "WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + tableInfo9 + "\n Found:\n" + tableInfo10);
        }
        HashMap hashMap6 = new HashMap(2);
        hashMap6.put("work_spec_id", new ColumnInfo(1, "work_spec_id", "TEXT", null, true, 1));
        hashMap6.put("progress", new ColumnInfo(0, "progress", "BLOB", null, true, 1));
        HashSet hashSet11 = new HashSet(1);
        hashSet11.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        HashSet hashSet12 = new HashSet(0);
        TableInfo tableInfo11 = new TableInfo("WorkProgress", hashMap6, hashSet11, hashSet12);
        TableInfo tableInfo12 = TableInfo.read(supportsqlitedatabase, "WorkProgress");
        if (!tableInfo11.equals(tableInfo12)) {
            return new ValidationResult(false, "WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + tableInfo11 + "\n Found:\n" + tableInfo12);
        }
        HashMap hashMap7 = new HashMap(2);
        hashMap7.put("key", new ColumnInfo(1, "key", "TEXT", null, true, 1));
        hashMap7.put("long_value", new ColumnInfo(0, "long_value", "INTEGER", null, false, 1));
        HashSet hashSet13 = new HashSet(0);
        HashSet hashSet14 = new HashSet(0);
        TableInfo tableInfo13 = new TableInfo("Preference", hashMap7, hashSet13, hashSet14);
        TableInfo tableInfo14 = TableInfo.read(supportsqlitedatabase, "Preference");
        if (!tableInfo13.equals(tableInfo14)) {
            return new ValidationResult(false, "Preference(androidx.work.impl.model.Preference).\n Expected:\n" + tableInfo13 + "\n Found:\n" + tableInfo14);
        }
        return new ValidationResult(true, null);
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.object, uri);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        InsetsCompat insetsCompat = windowInsetsCompat.impl;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.object;
        // Skipped when the incoming insets equal the ones already stored, so repeated dispatches
        // of the same insets cause no redraw flag change and no relayout.
        if (!Objects.equals(coordinatorLayout.z, windowInsetsCompat)) {
            coordinatorLayout.z = windowInsetsCompat;
            boolean z6 = windowInsetsCompat.getTopInset() > 0;
            coordinatorLayout.A_3 = z6;
            // Drawing is switched off only when there is no top inset and no background, because
            // in that case there is nothing for this view to draw.
            coordinatorLayout.setWillNotDraw(!z6 && coordinatorLayout.getBackground() == null);
            if (!insetsCompat.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i7 = 0; i7 < childCount; i7++) {
                    View childAt = coordinatorLayout.getChildAt(i7);
                    WeakHashMap weakHashMap = ViewTags.tags;
                    if (childAt.getFitsSystemWindows() && ((CoordinatorParams) childAt.getLayoutParams()).behavior != null && insetsCompat.isConsumed()) {
                        break;
                    }
                }
            }
            // Relayout follows every change of stored insets, so children are measured again
            // against them.
            coordinatorLayout.requestLayout();
        }
        return windowInsetsCompat;
    }

    /**
     * Each call builds from the current builder state, so setters called afterwards do not change
     * a result already returned.
     */
    @Override
    public ContentInfoCompat build() {
        ContentInfo.Builder builder = (ContentInfo.Builder) this.object;
        return new ContentInfoCompat(new Wrapper(builder.build()));
    }

    /**
     * Builds the request path as "/" plus the descriptor's full name. When bytes are given, the
     * request is switched to GET and the bytes travel Base64-encoded after "?". With a full name
     * of "svc/Method", the path becomes "/svc/Method?" followed by the encoded bytes. With null
     * bytes, it stays "/svc/Method".
     */
    public void sendRequest(ResponseSink responseSink, byte[] bArr) {
        TraceSection.begin();
        String str = "/" + ((RequestSession) this.object).descriptor.fullName;
        if (bArr != null) {
            ((RequestSession) this.object).useGet = true;
            str = str + "?" + Base64Encoding.encoder.encode(bArr);
        }
        // Headers are written while holding the writer's lock, so header blocks from concurrent
        // senders cannot interleave on the same writer.
        synchronized (((RequestSession) this.object).writer.lock) {
            RequestWriter.writeHeaders(((RequestSession) this.object).writer, responseSink, str);
        }
    }

    /**
     * Forwards only when a wrapper is attached, so menu changes before attachment are not
     * delivered.
     */
    @Override
    public void onMenuChanged(MenuBuilder menuBuilder) {
        Wrapper wrapper = ((ActionMenuView) this.object).G;
        if (wrapper != null) {
            wrapper.onMenuChanged(menuBuilder);
        }
    }

    /**
     * Does nothing for a null client. Any Throwable from closing is rethrown unchanged through
     * sneakyThrow, without wrapping, even though close declares no checked exceptions.
     */
    @Override
    public void close() {
        try {
            ContentProviderClient client = (ContentProviderClient) this.object;
            if (client != null) {
                if (client instanceof AutoCloseable) {
                    ((AutoCloseable) client).close();
                    return;
                }
                if (client instanceof ExecutorService) {
                    ExecutorUtils.shutdown((ExecutorService) client);
                    return;
                }
                client.release();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The suspension marker has to be passed through unchanged so the coroutine can suspend. Any
     * other result means collection finished, and it is reported as Unit.
     */
    @Override
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = ((FlowSource) this.object).collect(new CollectorAdapter(flowCollector, 1), continuation);
        return result == CoroutineIntrinsics.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
    }

    /**
     * The factory returns raw handlers, which are wrapped in boundary proxies so they can be
     * called through the typed interface.
     */
    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return (WebViewProviderBoundaryInterface) BoundaryProxies.createProxy(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.object).createWebView(webView));
    }

    @Override
    public Object handle(ReadRequest readRequest) {
        return JavaDataStorage.b(((com.google.firebase.datastorage.a_2) this.object).b, readRequest);
    }

    /**
     * Kind 8 serves bookmarks, kind 9 favorites, and every other kind the play list. Returning
     * true consumes the long press. Kind 9 never does, so the press falls through to normal
     * handling.
     */
    @Override
    public boolean onItemLongClick(int i7) {
        switch (this.kind) {
            case 8:
                BookmarkAdapter bookmarkAdapter = (BookmarkAdapter) this.object;
                // Rows with id -1 or -2 cannot enter edit mode.
                if (((BookmarkItem) bookmarkAdapter.items.get(i7)).getRowId() == -1L || ((BookmarkItem) bookmarkAdapter.items.get(i7)).getRowId() == -2L) {
                    return false;
                }
                // Edit mode is switched on before the listener hears of the selection, so the
                // listener already sees the adapter in edit mode.
                bookmarkAdapter.setEditMode(true);
                if (bookmarkAdapter.listener != null && bookmarkAdapter.items.size() > i7) {
                    bookmarkAdapter.listener.onItemSelected(i7, (BookmarkItem) bookmarkAdapter.items.get(i7));
                }
                return true;
            case 9:
                return false;
            default:
                BaseSelectAdapter baseSelectAdapter = (PlayListAdapter) this.object;
                if (baseSelectAdapter.listener != null && baseSelectAdapter.items.size() > i7 && i7 >= 0) {
                    baseSelectAdapter.listener.onItemSelected(i7, (PlayItem) baseSelectAdapter.items.get(i7));
                }
                return true;
        }
    }

    @Override
    public void setFlags(int i7) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.object, i7);
    }

    /**
     * Each call builds a new object; nothing is cached here. Kind 3 gives an EventDispatcher, and
     * every other kind gives an EventStore for the named event store at the default version.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 3:
                Context context = (Context) ((ContextHolder) this.object).value;
                LocalDataStore localDataStore = new LocalDataStore(11);
                Mapper mapper = new Mapper(10);
                return new EventDispatcher(context, localDataStore, mapper);
            default:
                Context appContext = (Context) ((ContextProvider) this.object).get();
                int version = Integer.valueOf(EventStore.defaultVersion);
                return new EventStore(appContext, version, "com.google.android.datatransport.events");
        }
    }

    @Override
    public String[] getFeatureList() {
        return ((WebViewProviderFactoryBoundaryInterface) this.object).getSupportedFeatures();
    }

    @Override
    public ProfileStoreBoundaryInterface getProfileStore() {
        return (ProfileStoreBoundaryInterface) BoundaryProxies.createProxy(ProfileStoreBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.object).getProfileStore());
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) BoundaryProxies.createProxy(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.object).getStatics());
    }

    /**
     * These are the only features this side advertises. Adding one here without handling it in
     * onPostMessage would advertise something unsupported.
     */
    @Override
    public String[] getSupportedFeatures() {
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    /**
     * A missing client or a RemoteException both give a null cursor, so callers must handle null.
     * The exception can happen with an unstable client when the provider process dies. The
     * selection has one placeholder, so strArr2 is expected to hold exactly one argument.
     */
    @Override
    public Cursor query(Uri uri, String[] strArr, String[] strArr2) {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.object;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            return contentProviderClient.query(uri, strArr, "query = ?", strArr2, null, null);
        } catch (RemoteException e7) {
            Log.w("FontsProvider", "Unable to query the content provider", e7);
            return null;
        }
    }

    /**
     * A zero velocity starts nothing and returns false. Any running fling is stopped before the
     * new one starts.
     */
    @Override
    public boolean startFling(float f7) {
        if (f7 == 0.0f) {
            return false;
        }
        stopFling();
        ((NestedScrollView) this.object).k((int) f7);
        return true;
    }

    /**
     * The factor is negated relative to the scroll view's own value.
     */
    @Override
    public float getScrollFactor() {
        return -((NestedScrollView) this.object).getVerticalScrollFactorCompat();
    }

    @Override
    public void stopFling() {
        ((NestedScrollView) this.object).d.abortAnimation();
    }

    public ItemProvider createItemProvider(int i7) {
        return null;
    }

    /**
     * Returns false when no handler is attached. Otherwise the result of the toolbar listener
     * decides whether the item counts as handled.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        p pVar = ((ActionMenuView) this.object).L;
        return pVar != null && ((Toolbar) ((ObjectHolder) pVar).object).S.onMenuItemClick(menuItem);
    }

    /**
     * Wraps the raw message, its ports and the reply handle into boundary proxies before handing
     * them to the listener held in object. Each port gets its own kind 13 holder, in the same
     * order as getPorts.
     */
    @Override
    public void onPostMessage(WebView webView, InvocationHandler invocationHandler, Uri uri, boolean z, InvocationHandler invocationHandler2) {
        MessagePayload messagePayload;
        WebMessageBoundaryInterface webMessageBoundaryInterface = (WebMessageBoundaryInterface) BoundaryProxies.createProxy(WebMessageBoundaryInterface.class, invocationHandler);
        final InvocationHandler[] ports = webMessageBoundaryInterface.getPorts();
        final ObjectHolder[] objectHolderArr = new ObjectHolder[ports.length];
        for (int i7 = 0; i7 < ports.length; i7++) {
            final InvocationHandler invocationHandler3 = ports[i7];
            final ObjectHolder objectHolder = new ObjectHolder(13, false);
            objectHolder.object = (WebMessagePortBoundaryInterface) BoundaryProxies.createProxy(WebMessagePortBoundaryInterface.class, invocationHandler3);
            objectHolderArr[i7] = objectHolder;
        }
        // When the payload feature is supported, type 0 is read as a string and type 1 as an array
        // buffer. Any other type gives no payload, and the message is dropped at the null check
        // below without reaching the listener. Without the feature, only the string data path is
        // available.
        if (FeatureSet.payloadFeature.isSupported()) {
            final WebMessagePayloadBoundaryInterface webMessagePayloadBoundaryInterface = (WebMessagePayloadBoundaryInterface) BoundaryProxies.createProxy(WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
            final int type = webMessagePayloadBoundaryInterface.getType();
            if (type != 0) {
                messagePayload = type != 1 ? null : new MessagePayload(webMessagePayloadBoundaryInterface.getAsArrayBuffer());
            } else {
                messagePayload = new MessagePayload(webMessagePayloadBoundaryInterface.getAsString());
            }
        } else {
            messagePayload = new MessagePayload(webMessageBoundaryInterface.getData());
        }
        if (messagePayload == null) {
            return;
        }
        final IsomorphicObjectBoundaryInterface jsReplyProxyBoundaryInterface = (JsReplyProxyBoundaryInterface) BoundaryProxies.createProxy(JsReplyProxyBoundaryInterface.class, invocationHandler2);
        // getOrCreatePeer returns the peer already attached to this reply proxy if there is one.
        // Repeated messages on the same reply channel therefore reach the listener with the same
        // peer object.
        ReplyPeer peer = (ReplyPeer) jsReplyProxyBoundaryInterface.getOrCreatePeer(new PeerCreator(jsReplyProxyBoundaryInterface, 0));
        ((ReplyListener) this.object).onPostMessage(webView, messagePayload, uri, z, peer);
    }

    public void onChanged(boolean z) {
        ToggleController toggleController = (ToggleController) this.object;
        toggleController.callback.onToggled(toggleController.target, z);
    }

    /**
     * Uses the same kind split as onItemClick's long-press twin. The size check keeps the get call
     * from throwing when the listener is absent or the list shrank.
     */
    @Override
    public void onItemClick(int i7) {
        switch (this.kind) {
            case 8:
                BaseSelectAdapter bookmarkAdapter = (BookmarkAdapter) this.object;
                if (bookmarkAdapter.listener != null && bookmarkAdapter.items.size() > i7) {
                    bookmarkAdapter.listener.onItemClicked(i7, (BookmarkItem) bookmarkAdapter.items.get(i7));
                }
                return;
            case 9:
                BaseSelectAdapter favoriteAdapter = (FavoriteAdapter) this.object;
                if (favoriteAdapter.listener != null && favoriteAdapter.items.size() > i7 && i7 >= 0) {
                    favoriteAdapter.listener.onItemClicked(i7, (FavoriteItem) favoriteAdapter.items.get(i7));
                }
                return;
            default:
                BaseSelectAdapter playListAdapter = (PlayListAdapter) this.object;
                if (playListAdapter.listener != null && playListAdapter.items.size() > i7 && i7 >= 0) {
                    playListAdapter.listener.onItemClicked(i7, (PlayItem) playListAdapter.items.get(i7));
                }
                return;
        }
    }

    public ItemProvider provider(int i7) {
        return null;
    }

    /**
     * Does nothing without an activity holder or with a null or empty list. When "use_wifi_play"
     * is on, which it is by default, and the network type is not WIFI, only the warning is shown
     * and the player is not started.
     */
    public void playItems(ArrayList arrayList, int i7) {
        ObjectHolder activityHolder = ((DownloadsFragment) this.object).activityHolder;
        if (activityHolder != null) {
            MainActivity mainActivity = (MainActivity) activityHolder.object;
            if (arrayList != null && arrayList.size() > 0) {
                int i9 = MainActivity.launchMode;
                if (mainActivity.settings.prefs.getBoolean("use_wifi_play", true) && !"WIFI".equalsIgnoreCase(AppUtils.getNetworkType(mainActivity))) {
                    mainActivity.showWifiWarning();
                    return;
                }
                Intent intent = new Intent(mainActivity, YPlayerActivity.class);
                intent.putExtra("data_play_items", arrayList);
                intent.putExtra("data_play_index", i7);
                // The result returns to the activity under request code 30000, so that code must
                // match its result handler.
                mainActivity.startActivityForResult(intent, 30000);
            }
        }
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.object, bundle);
    }

    public boolean setToggle(int i7, int i8, Bundle bundle) {
        return false;
    }

    /**
     * For kind 22, object holds alternating name and value strings. For example, {"A","1","B","2"}
     * prints "A: 1\nB: 2\n". With an odd length, the integer division drops the last unpaired
     * entry, so 5 entries print 2 lines.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 22:
                final StringBuilder sb = new StringBuilder();
                final String[] items = (String[]) this.object;
                // Entries are stored as consecutive name/value pairs.
                for (int i7 = 0; i7 < items.length / 2; i7++) {
                    final int itemIndex = i7 * 2;
                    sb.append(get(items, itemIndex));
                    sb.append(": ");
                    sb.append(get(items, itemIndex + 1));
                    sb.append("\n");
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Returns null for an index outside the array, and StringBuilder then appends it as "null"
     * instead of throwing.
     */
    private static String get(final String[] strArr, final int i7) {
        if (i7 < 0 || i7 >= strArr.length) {
            return null;
        }
        return strArr[i7];
    }

    /**
     * acquireUnstableContentProviderClient returns null when no provider matches the URI. query
     * and close both accept a null client for that reason.
     */
    public ObjectHolder(Context context, Uri uri) {
        this.kind = 4;
        Object client;
        client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
        this.object = client;
    }

    /**
     * Kind 17 stores a Handler on the main looper, and every other kind stores an accessibility
     * callback chosen by SDK level. Only kind 17 builds a Handler, so other kinds must never be
     * cast to one.
     */
    public ObjectHolder(int i7) {
        this.kind = i7;
        switch (i7) {
            case 17:
                Looper mainLooper = Looper.getMainLooper();
                Handler handler;
                // From API 28 the factory is used. Below that, the three-argument constructor with
                // TRUE as its last argument is reached through reflection, because it is not
                // public there.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = HandlerFactory.create(mainLooper);
                } else {
                    try {
                        handler = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(mainLooper, null, Boolean.TRUE);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e7) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e7);
                        handler = new Handler(mainLooper);
                    } catch (InvocationTargetException e9) {
                        // An exception thrown inside the constructor is rethrown as its own type,
                        // so callers see the real failure rather than the reflection wrapper. A
                        // checked cause is wrapped in RuntimeException.
                        Throwable cause = e9.getCause();
                        if (!(cause instanceof RuntimeException)) {
                            if (cause instanceof Error) {
                                throw ((Error) cause);
                            }
                            throw new RuntimeException(cause);
                        }
                        throw ((RuntimeException) cause);
                    }
                }
                this.object = handler;
                return;
            default:
                if (Build.VERSION.SDK_INT >= 26) {
                    this.object = new VersionedCallback(this);
                } else {
                    this.object = new LegacyCallback(this);
                }
                return;
        }
    }

    public ObjectHolder(Object obj, int i7) {
        this.kind = i7;
        this.object = obj;
    }

    /**
     * Kind 6 holds a ContentInfo builder, which setLinkUri, setFlags, setExtras and build all cast
     * object to.
     */
    public ObjectHolder(ClipData clipData, int i7) {
        this.kind = 6;
        Object builder;
        builder = ContentInfoHelper.createBuilder(clipData, i7);
        this.object = builder;
    }

    /**
     * toArray copies the entries, so later changes to the bundle's list do not show up in
     * toString.
     */
    public ObjectHolder(ItemBundle itemBundle) {
        this.kind = 22;
        ArrayList arrayList = itemBundle.entries;
        this.object = (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast does not check anything and the original throwable is thrown
        // as is. The RuntimeException return type only lets callers write "throw sneakyThrow(th)"
        // so the compiler sees the path end.
        throw (T) thrown;
    }
}
