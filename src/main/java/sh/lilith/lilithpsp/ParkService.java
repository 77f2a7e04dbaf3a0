package sh.lilith.lilithpsp;

import sh.lilith.lilithpsp.callback.OnUploadParkLogCallback;
import sh.lilith.lilithpsp.callback.OnZipParkLogCallback;

/** The host's offline log: zipped to getExternalFilesDir("")/park/park_log.zip, then uploaded. */
public interface ParkService {
    /** Zips the offline log; the result comes on the main thread. */
    void zipLog(OnZipParkLogCallback callback);

    /** Sends the zip with HTTP PUT to uploadUrl. */
    void uploadLog(String uploadUrl, OnUploadParkLogCallback callback);
}
