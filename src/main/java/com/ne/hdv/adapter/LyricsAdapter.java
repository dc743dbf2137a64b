/*
 * Shows lyric lines as list cells that are marked solved, wrong or just-solved, for a game of
 * picking lines. Callers drive the display through setters: setIncorrectIndex and setCorrectIndex
 * each clear the other's highlight, so at most one of the two marks shows at a time. Each setter
 * that redraws asks the view to rebind rows, and onBindViewHolder then re-reads the mode flags and
 * indices to pick text, colours and animations. With Korean romanization on, lines containing
 * Hangul get a romanized form, either appended or shown alone. Taps and long taps are passed to
 * the listener together with the item at that position.
 */
package com.ne.hdv.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.ne.hdv.R;
import com.ne.hdv.data.LyricsDataItem;

import java.util.ArrayList;

import net.crizin.KoreanRomanizer;

public class LyricsAdapter extends ReSelectableAdapter<LyricsDataItem, LyricsAdapter.LyricsHolder> {

    private Context context;

    private ArrayList<LyricsDataItem> items = new ArrayList<>();

    /**
     * A value of -1 marks no line as wrong; onBindViewHolder compares it with each bound position.
     */
    private int incorrectIndex = -1;
    private int correctIndex = -1;
    /**
     * Counts the lines moved up by setCorrectIndex with isMove, and is also the slot the next such
     * move targets; only setCorrectIndex(-1) resets it to 0.
     */
    private int correctCount = 0;

    /**
     * Chooses the wrong-line style: true gives a red stroke on gray with black text, false gives a
     * filled red background with white text.
     */
    private boolean playMode = true;

    /**
     * Read only while binding, and setEasyMode does not redraw, so a change shows on the next
     * rebind.
     */
    private boolean easyMode = false;

    private boolean isKoreanRomanization = false;

    public LyricsAdapter(Context context, int layoutId, ArrayList<LyricsDataItem> items, LyricsAdapterListener listener) {
        super(layoutId, items, context);
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public class LyricsHolder extends ReAbstractViewHolder {
        FrameLayout root;
        TextView lyricsText;
        LottieAnimationView sparkUpLottie;
        LottieAnimationView sparkDownLottie;

        OnItemViewClickListener addButtonClickListener;
        OnItemViewClickListener deleteButtonClickListener;

        public LyricsHolder(@NonNull View view) {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(final LyricsHolder holder, final int position) {
        LyricsDataItem item = items.get(position);
        String lyrics = item.getLyrics();
        // A romanized text already stored on the item is used first; otherwise the line is
        // romanized and lowercased again on every bind, and the result is not stored back on the
        // item.
        if (isKoreanRomanization) {
            // only lines containing Hangul jamo or syllables are romanized
            if (lyrics.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
                String rmLyrics = "";
                try {
                    if (TextUtils.isEmpty(item.getRmLyrics())) {
                        rmLyrics = KoreanRomanizer.romanize(lyrics).toLowerCase();
                    } else {
                        rmLyrics = item.getRmLyrics();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For a line L with romanization R, easy mode shows R alone and normal mode shows
                // "L [R]".
                if (easyMode) {
                    lyrics = rmLyrics;
                } else {
                    lyrics += " [" + rmLyrics + "]";
                }
            }
        }
        holder.lyricsText.setText(lyrics);
        // Solved lines get a green background, white text and a disabled root.
        holder.root.setBackgroundResource(item.isCorrected() ? R.drawable.background_green_round : R.drawable.background_gray2_round);
        holder.lyricsText.setTextColor(ContextCompat.getColor(context, item.isCorrected() ? R.color.white_a100 : R.color.black_a100));
        holder.root.setEnabled(!item.isCorrected());

        // Applied after the solved style, so the wrong-line style overrides it at that position.
        if (position == incorrectIndex) {
            holder.root.setBackgroundResource(playMode ? R.drawable.background_gray2_red_stroke : R.drawable.background_red_round);
            holder.lyricsText.setTextColor(ContextCompat.getColor(context, playMode ? R.color.black_a100 : R.color.white_a100));
        }

        if (position == correctIndex) {
            holder.sparkUpLottie.setVisibility(View.VISIBLE);
            holder.sparkDownLottie.setVisibility(View.VISIBLE);
            holder.sparkUpLottie.playAnimation();
            holder.sparkDownLottie.playAnimation();
        } else {
            holder.sparkUpLottie.setVisibility(View.GONE);
            holder.sparkDownLottie.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public LyricsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LyricsHolder holder = new LyricsHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));

        holder.root = (FrameLayout) holder.fv(R.id.item_lyrics_root);
        holder.lyricsText = (TextView) holder.fv(R.id.text_lyrics);

        holder.sparkUpLottie = (LottieAnimationView) holder.fv(R.id.lottie_spark_up);
        holder.sparkUpLottie.setVisibility(View.GONE);
        // These listeners show each spark while it plays and hide it when it ends, so the sparks
        // disappear after one run even without a rebind.
        holder.sparkUpLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                holder.sparkUpLottie.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                holder.sparkUpLottie.setVisibility(View.GONE);
            }
        });
        holder.sparkDownLottie = (LottieAnimationView) holder.fv(R.id.lottie_spark_down);
        holder.sparkDownLottie.setVisibility(View.GONE);
        holder.sparkDownLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                holder.sparkDownLottie.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                holder.sparkDownLottie.setVisibility(View.GONE);
            }
        });


        holder.setOnCellClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int index, ReAbstractViewHolder holder) {
                // The item is forwarded only when the index is below the list size.
                if (listener != null && items.size() > index) {
                    listener.OnItemClick(index, items.get(index));
                }
            }

            @Override
            public boolean onItemViewLongClick(int index, ReAbstractViewHolder holder) {
                // Reports the long click as consumed only when a listener received it.
                boolean ret = false;
                if (listener != null && items.size() > index) {
                    listener.OnItemLongClick(index, items.get(index));
                    ret = true;
                }
                return ret;
            }
        });
        return holder;
    }

    public void setKoreanRomanization(boolean koreanRomanization) {
        isKoreanRomanization = koreanRomanization;
        // Redraws every row because the text of every Hangul line changes.
        notifyDataSetChanged();
    }


    public void setIncorrectIndex(int incorrectIndex) {
        this.incorrectIndex = incorrectIndex;
        // Clears any just-solved highlight, so only the wrong line is marked.
        correctIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * With index -1, the solved count is reset and all rows are redrawn. Otherwise, with isMove,
     * the row at index is reported as moved to slot correctCount, and correctIndex becomes that
     * slot so the sparks play where the row lands. For example, with two lines already solved,
     * setCorrectIndex(true, 5) reports a move from 5 to 2 and leaves correctIndex 2 and
     * correctCount 3. This method only notifies the view and does not reorder items. Without
     * isMove, nothing is redrawn here.
     */
    public void setCorrectIndex(boolean isMove, int index) {
        correctIndex = index;
        incorrectIndex = -1;
        if (correctIndex == -1) {
            correctCount = 0;
            notifyDataSetChanged();
        } else {
            if (isMove) {
                // move the solved line right after the lines solved before it
                notifyItemMoved(index, correctIndex = correctCount);
                correctCount++;
            }
        }
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setPlayMode(boolean playMode) {
        this.playMode = playMode;
        // Changing the mode drops the just-solved highlight but keeps the wrong line, which is
        // then redrawn in the new style.
        correctIndex = -1;
        notifyDataSetChanged();
    }

    public void setEasyMode(boolean easyMode) {
        this.easyMode = easyMode;
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id follows the slot and not the lyric in it.
        return position;
    }

    /**
     * Fixes the click listener's item type to LyricsDataItem.
     */
    public interface LyricsAdapterListener extends ReAdapter.ReOnItemClickListener<LyricsDataItem> {

    }
}
