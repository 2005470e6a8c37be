/*
 * Keeps HTTP audio as files in the app's "audio" directory and hands back local paths; each file
 * is named by a 32-bit FNV-1a hash of the URL plus the URL's extension. getAudioPath blocks the
 * caller until a file exists, waiting on a queued prefetch or downloading inline. prefetch submits
 * the same download to a three-thread pool, and download streams into a ".downloading" temp file
 * before moving it into place. The futures and inFlight maps are shared across threads and only
 * touched while synchronized on themselves. The same class also acts as the request builder that
 * download uses, and as an OpenID lookup over a Binder proxy.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class AudioCacheManager {
    // Depending on the constructor, an instance is an audio cache, a request builder
    // (setUrl/setMethod/addHeader) or an OpenID query (queryOpenId); the fields hold:
    public Object cacheDir;   // cache directory / request URL / OpenID service
    public Object httpClient; // HTTP client / request method / package name
    public Object executor;   // download executor / header builder / signature digest
    public Object futures;    // pending downloads / request body / lock
    public Object inFlight;   // running calls by URL

    /**
     * Kind 3 leaves service, package name and digest null so queryOpenId can fill the last two on
     * first use; every other kind, including the 2 used by download, starts a request with method
     * GET, the empty map from PathMotion and a fresh header builder.
     */
    public AudioCacheManager(int kind) {
        switch (kind) {
            case 3:
                cacheDir = null;
                httpClient = null;
                executor = null;
                futures = new Object();
                inFlight = new OwnerCallback(2, this);
                return;
            default:
                inFlight = PathMotion.EMPTY_MAP;
                httpClient = "GET";
                executor = new DismissAction(26);
                return;
        }
    }

    /**
     * Both maps start empty, and the audio directory is created here if absent so cacheFileFor and
     * download can write into it; the pool runs at most three downloads at once.
     */
    public AudioCacheManager(Context context, HttpClient httpClient) {
        futures = new HashMap<>();
        inFlight = new HashMap<>();

        File dir = new File(context.getFilesDir(), "audio");
        cacheDir = dir;
        if (!dir.exists())
            dir.mkdirs();

        this.httpClient = httpClient;
        executor = Executors.newFixedThreadPool(3);
    }

    public AudioCacheManager() {}

    /**
     * Returns a local file path when the audio is or becomes cached, otherwise the argument
     * unchanged. Non-http input such as a local path or null comes back as is; for an http URL
     * with no file yet, the download runs on the calling thread, so the caller blocks until it
     * ends.
     */
    public String getAudioPath(String audioUrl, AudioDownloadListener listener) {
        String url = audioUrl != null ? audioUrl.trim() : null;

        if (!isHttpUrl(url)) {
            return audioUrl;
        }

        Future<?> queued;
        synchronized (futures) {
            queued = (Future<?>) ((HashMap) futures).get(url);
        }
        // A prefetch of this URL still writing its temp file is waited for, not downloaded again.
        if (queued != null) {
            try {
                // Any failure or interruption of that prefetch is swallowed; the cache lookup
                // below decides the outcome either way.
                queued.get();
            } catch (Exception ignored) {}
        }

        String cached = getCachedPath(url);
        if (!cached.isEmpty()) {
            if (listener != null) listener.onComplete(true);
            return cached;
        } else {
            // download reports to the listener itself, so nothing more is called here; a false
            // result or a still missing file falls through to returning the original string.
            if (download(url, listener)) {
                cached = getCachedPath(url);
                if (!cached.isEmpty()) {
                    return cached;
                }
            }
        }

        return audioUrl;
    }

    /**
     * Returns the absolute path of a non-empty cached file, "" for an http URL with nothing
     * cached, and any non-http input, null included, unchanged.
     */
    public String getCachedPath(String audioUrl) {
        String url = audioUrl != null ? audioUrl.trim() : null;
        if (!isHttpUrl(url)) {
            return isHttpUrl(audioUrl) ? "" : audioUrl;
        }

        File file = cacheFileFor(url);
        // A zero-length file counts as missing, so an empty leftover never passes as cached.
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }

        return "";
    }

    /**
     * Queues a background download unless the input is not http, is already cached or already has
     * a running download; in those three cases the listener is told true at once and gets no
     * progress calls.
     */
    public void prefetch(String audioUrl, AudioDownloadListener listener) {
        String url = audioUrl != null ? audioUrl.trim() : null;
        if (!isHttpUrl(url)) {
            if (listener != null) listener.onComplete(true);
            return;
        }

        String cached = getCachedPath(url);
        if (!cached.isEmpty()) {
            if (listener != null) listener.onComplete(true);
            return;
        }

        synchronized (futures) {
            // Only a download still running counts: a finished one left no file, so it starts anew.
            Future<?> queued = (Future<?>) ((HashMap) futures).get(url);
            if (queued != null && !queued.isDone()) {
                if (listener != null) listener.onComplete(true);
                return;
            }
            // Checking and submitting inside one lock keeps two concurrent prefetches of the same
            // URL from both queuing a download. Finished futures stay in the map; the isDone test
            // above and the wait in getAudioPath both cope with them.
            Future<?> future = ((ExecutorService) executor).submit(() -> download(url, listener));
            ((HashMap) futures).put(url, future);
        }
    }

    /**
     * Downloads url into its cache file and returns true only when the target ends up in place.
     * Every path that returns calls the listener's onComplete exactly once, with the same value it
     * returns.
     */
    public boolean download(String url, AudioDownloadListener listener) {
        // The temp name is the hash without the URL's extension plus ".downloading"; a cache
        // extension has at most 8 characters and this suffix has 12, so the two names never clash.
        File tmpFile = new File((File) cacheDir, fnv1aHex(url) + ".downloading");
        File targetFile = cacheFileFor(url);

        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        // Build request
        AudioCacheManager builder = new AudioCacheManager(2);
        builder.setUrl(url);
        builder.useGetMethod();
        HttpRequest request = new HttpRequest(builder);

        HttpResponse response = null;
        BufferedSource source = null;
        BufferedSink sink = null;
        try {
            HttpCall httpCall = new HttpCall((HttpClient) httpClient, request);
            // The call is listed under its URL only while it runs; the finally block removes it,
            // and a second call for the same URL overwrites the entry.
            synchronized (inFlight) {
                ((HashMap) inFlight).put(url, httpCall);
            }

            response = httpCall.execute();
            if (!response.successful) {
                if (listener != null) listener.onComplete(false);
                return false;
            }

            ResponseBody body = response.body;
            if (body == null) {
                if (listener != null) listener.onComplete(false);
                return false;
            }

            // Progress is reported only when the total is positive; with a total of 40960, a first
            // read of 8192 bytes reports 8192 of 40960.
            long total = body.contentLength();
            source = body.source();

            FileOutputStream fos = new FileOutputStream(tmpFile, false);
            sink = new BufferedSink(new FileSink(fos, new SinkTimeout()));
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            InputStream is = source.inputStream();
            int read;
            while ((read = is.read(buffer)) != -1) {
                sink.write(buffer, read);
                downloaded += read;

                if (listener != null && total > 0) {
                    listener.onProgress(downloaded, total);
                }
            }

            // The sink is closed and nulled before the move, so the file is complete on disk and
            // the finally block does not close it twice.
            sink.flush();
            sink.close();
            sink = null;

            // If renaming fails, the bytes are copied instead, the temp file is removed, and
            // success is judged only by a non-empty target.
            if (tmpFile.renameTo(targetFile)) {
                if (listener != null) listener.onComplete(true);
                return true;
            } else {
                copyFile(tmpFile, targetFile);
                tmpFile.delete();

                boolean ok = targetFile.exists() && targetFile.length() > 0;
                if (listener != null) listener.onComplete(ok);
                return ok;
            }

        } catch (IOException e) {
            Log.e("AudioCacheManager", "Download failed: " + url, e);
            if (listener != null) listener.onComplete(false);
        } finally {
            // Cleanup runs on every path, success or not: sink, source and response are closed
            // with close errors ignored, and the URL leaves inFlight last.
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException ignored) {}
            }
            if (source != null) {
                try {
                    source.close();
                } catch (IOException ignored) {}
            }
            if (response != null) {
                response.close();
            }
            synchronized (inFlight) {
                ((HashMap) inFlight).remove(url);
            }
        }

        // Reached only after an IOException, which was logged and already reported as false.
        return false;
    }

    public void useGetMethod() {
        setMethod("GET", null);
    }

    public File cacheFileFor(String url) {
        String ext = ".bin";
        try {
            String trimmed = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
            int dot = trimmed.lastIndexOf('.');
            if (dot >= 0) {
                String e = trimmed.substring(dot);
                if (!e.isEmpty() && e.length() <= 8 && !e.contains("/")) {
                    ext = e;
                }
            }
        } catch (Exception ignored) {}

        String name = fnv1aHex(url) + ext;
        return new File((File) cacheDir, name);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Computes 32-bit FNV-1a over the string's UTF-16 chars: each char is XORed in whole, each
     * product is masked to 32 bits, and the result is printed as 8 zero-padded hex digits; "a"
     * gives "e40c292c".
     */
    public static String fnv1aHex(String s) {
        long h = 0x811C9DC5L; // 2166136261
        for (int i = 0; i < s.length(); i++) {
            h ^= s.charAt(i);
            h *= 0x01000193L; // 16777619
            h &= 0xFFFFFFFFL;
        }
        return String.format("%08x", h);
    }

    /**
     * Overwrites dst; both streams are closed by try-with-resources even when reading or writing
     * throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (FileInputStream fis = new FileInputStream(src);
                FileOutputStream fos = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = fis.read(buf)) > 0) {
                fos.write(buf, 0, n);
            }
            fos.flush();
        }
    }

    /**
     * A null method throws NullPointerException. An empty method, a missing body for
     * POST/PUT/PATCH/PROPPATCH/QUERY/REPORT, or a body that FileUtils.permitsRequestBody rejects is only logged,
     * and the previous method and body stay in place.
     */
    public void setMethod(String method, JsonRequestBody body) {
        method.getClass();
        if (method.length() <= 0) {
            FailureLogger.invalidArgument("method.isEmpty() == true");
            return;
        }

        if (body == null) {
            if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH")
                    || method.equals("PROPPATCH") || method.equals("QUERY")
                    || method.equals("REPORT")) {
                FailureLogger.invalidArgument(ChannelUtils.concat("method ", method, " must have a request body."));
                return;
            }
        } else {
            if (!FileUtils.permitsRequestBody(method)) {
                FailureLogger.invalidArgument(ChannelUtils.concat("method ", method, " must not have a request body."));
                return;
            }
        }

        this.httpClient = method;
        this.futures = body;
    }

    public void setUrl(String url) {
        url.getClass();
        if (StringUtils.startsWith(url, "ws:", true)) {
            String sub = url.substring(3);
            url = "http:".concat(sub);
        } else if (StringUtils.startsWith(url, "wss:", true)) {
            String sub = url.substring(4);
            url = "https:".concat(sub);
        }

        HttpUrlBuilder httpUrlBuilder = new HttpUrlBuilder(0);
        httpUrlBuilder.parse(null, url);
        this.cacheDir = httpUrlBuilder.build();
    }

    /**
     * A null value throws at once; after the name and value checks, any headers already under this
     * name are dropped, so the new value replaces rather than adds.
     */
    public void addHeader(String name, String value) {
        value.getClass();

        DismissAction dismissAction = (DismissAction) this.executor;
        dismissAction.getClass();
        LogFileReader.checkName(name);
        LogFileReader.checkValue(value, name);
        dismissAction.removeAll(name);
        LogFileReader.addHeader(dismissAction, name, value);
    }

    /**
     * When either is empty, fills the package name from the context and the certificate digest
     * from the package's first signature, keeping both in fields for later calls. It then asks the
     * remote service for the OUID and returns "" when none comes back. If the signature lookup
     * fails, the digest stays null and is tried again on the next call.
     */
    public String queryOpenId(Context context) throws RemoteException {
        if (TextUtils.isEmpty((String) this.httpClient)) {
            this.httpClient = context.getPackageName();
        }

        if (TextUtils.isEmpty((String) this.executor)) {
            String packageName = (String) this.httpClient;
            String cert = null;

            Signature[] signatures = null;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (signatures != null && signatures.length > 0) {
                byte[] sig = signatures[0].toByteArray();
                try {
                    MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                    if (sha1 != null) {
                        StringBuilder hex = new StringBuilder();
                        for (byte b : sha1.digest(sig)) {
                            // OR-ing 0x100 forces three hex digits and the substring keeps the
                            // last two, so byte 0x0a becomes "10a" and then "0a".
                            hex.append(Integer.toHexString(b & 0xff | 0x100).substring(1, 3));
                        }
                        cert = hex.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

            this.executor = cert;
        }

        OpenIdService svc = (OpenIdService) this.cacheDir;
        String pkg = (String) this.httpClient;
        String cert = (String) this.executor;

        OpenIdProxy proxy = (OpenIdProxy) svc;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String ouid;

        try {
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            data.writeString(pkg);
            data.writeString(cert);
            data.writeString("OUID");

            // Transaction code 1 with flags 0 waits for the reply; readException rethrows any
            // exception the remote side wrote before the string is read, and the finally block
            // recycles both parcels even if transact throws.
            proxy.remote.transact(1, data, reply, 0);
            reply.readException();
            ouid = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }

        if (TextUtils.isEmpty(ouid)) {
            ouid = "";
        }

        return ouid;
    }
}
