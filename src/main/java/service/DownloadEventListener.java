package service;

/** Told by AppService when the network changes: 7001 Wi-Fi, 7002 mobile data, 7003 no network. */
public interface DownloadEventListener {
    void onDownloadFailure(int errorCode);
}
