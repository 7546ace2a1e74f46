/*
 * Serves local media to a cast receiver over HTTP on port 8090 and builds the MediaInfo that
 * points at it. startServer creates one static CastMediaServer bound to localIp, and it finds that
 * address from the network interfaces when localIp is still null. toServerUrl points the server's
 * root at a file's directory and returns a URL naming the file, and saveArtwork does the same for
 * artwork it writes when a server exists. buildMediaInfo combines a media URL with a title, a
 * subtitle entry and an optional artwork URL.
 */
package app.cast;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.google.android.gms.cast.MediaInfo;

import app.cast.server.CastMediaServer;
import app.config.MediaUtils;
import app.media.common.server.ServerController;
import e.f.b.b.d.j;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Random;

import org.apache.commons.io.FileUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class CastHelper extends ServerController {
    public static CastMediaServer castServer;
    /** The address the receiver reaches this device at; the setting cast.host (e.g. 127.0.0.1) when given. */
    public static String localIp = System.getProperty("cast.host");

    public static MediaInfo buildMediaInfo(Context context, String url, String data, boolean isVideo, boolean isSendArtwork) {

        // Without a URL nothing is built and null is returned.
        if (url != null) {
            String name = "";
            String thumb = "";
            String thumbUrl = "";

            // For an existing file the title is its name and the SUBTITLE entry gets what
            // findSubtitleFile returns for the path. Otherwise the title is the literal Title and
            // the SUBTITLE entry gets thumbUrl's initial value.
            if (new File(data).exists()) {
                File vf = new File(data);
                name = vf.getName();
                thumbUrl = MediaUtils.INSTANCE.findSubtitleFile(data);
            } else {
                name = "Title";
            }

            // Artwork is loaded from the file itself with a 400 by 400 target size; a load failure
            // leaves image null, and saveArtwork then returns null.
            if (isSendArtwork) {
                if (new File(data).exists()) {
                    Uri urii = Uri.fromFile(new File(data));
                    Bitmap image = null;
                    try {
                        image = ImageLoader.getInstance().loadImageSync(Uri.fromFile(new File(data)).toString(), new ImageSize(400, 400));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    thumb = saveArtwork(image);
                }
            } else {
                thumb = "";
            }

            // saveArtwork can return null, and the image entry below is added either way, so thumb
            // must hold a string before Uri.parse.
            if (thumb == null) thumb = "";

            String mine;
            if (isVideo) {
                mine = "videos/*";
            } else {
                mine = "audio/mpeg";
            }

            j mediaMetadata = new j(1);
            mediaMetadata.K("com.google.android.gms.cast.metadata.TITLE", name);
            mediaMetadata.K("com.google.android.gms.cast.metadata.SUBTITLE", thumbUrl);
            mediaMetadata.h.add(new e.f.b.b.e.n.a(Uri.parse(thumb), 0, 0));
            MediaInfo mediaInfo = new MediaInfo(url, -1, null, null, -1L, null, null, null, null, null, null, null,
                    -1L, null, null);
            mediaInfo.h = mine;
            // buffered stream type
            mediaInfo.g = 1;
            mediaInfo.i = mediaMetadata;

            return mediaInfo;
        }

        return null;
    }

    public static String saveArtwork(Bitmap bitmap) {
        OutputStream output;

        String ran = "cast" + new Random().nextInt(1000);

        try {
            if (bitmap == null) return null;

            File f = new File(Environment.getExternalStorageDirectory() + "/musicplayer/");
            if (!f.exists()) {
                f.mkdirs();
            }
            try {
                // Emptying the folder first leaves only the newest artwork there; a failure to
                // empty it is printed and ignored.
                FileUtils.cleanDirectory(f);
            } catch (Exception e) {
                e.printStackTrace();
            }

            File fb = new File(Environment.getExternalStorageDirectory() + "/musicplayer/" +ran +".png");

            try {
                output = new FileOutputStream(fb);
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, output);
                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean status = true;

            // The server serves one root directory at a time, so this replaces whatever root an
            // earlier call set. Without a server no URL is returned, even though the file was
            // written.
            if (castServer != null) {
                if (fb.exists()) {
                    String name = fb.getAbsolutePath();
                    int sep = name.lastIndexOf('/');
                    // For /storage/x/musicplayer/cast42.png the last slash gives the directory
                    // /storage/x/musicplayer. No slash, or one at index 0 or 1, yields the current
                    // directory.
                    String directory = sep > 1?name.substring(0, sep):".";
                    File docroot = new File(directory);
                    castServer.setRootDirectory(docroot);
                }
            } else {
                status = false;
            }

            if (status)
                return "http://"+localIp+":8090/"+ran+".png";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String toServerUrl(String localFilePath) {

        if (null == castServer) {
            // If starting fails, castServer stays null, setRootDirectory below throws, and the
            // catch returns null.
            startServer();
        }

        try {
            String name = localFilePath;
            String directory = "", filename = "";
            int sep = name.lastIndexOf('/');
            // For /sdcard/Music/a b.mp3 the directory is /sdcard/Music and the name is a b.mp3,
            // which URLEncoder turns into a+b.mp3 in the URL. A path with no slash past index 1
            // gives an empty name and the current directory.
            filename = sep > 1?name.substring(sep +1):"";
            directory = sep > 1?name.substring(0, sep):".";
            File docroot = new File(directory);
            castServer.setRootDirectory(docroot);
            return "http://"+localIp+":8090/"+URLEncoder.encode(filename, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This does nothing while a live server exists; a missing or stopped one is replaced by a new
     * instance on port 8090, the port the URLs in this class use.
     */
    public final void startServer() {
        // A server stopped when the last session ended (MyApplication.onTerminate) starts anew.
        if (null == castServer || !castServer.isAlive()) {
            // The address is looked up only once, because localIp is assigned even when no address
            // qualified, so later calls skip the search.
            if (null == localIp) {
                String hostAddress = "";
                try {
                    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    outerloop:
                    for (NetworkInterface intf : Collections.list(interfaces)) {
                        for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                            if (!addr.isLoopbackAddress()) {
                                String address = addr.getHostAddress();
                                // the first non-loopback IPv4 address is used
                                if (address.indexOf(':') < 0) {
                                    hostAddress = address;
                                    break outerloop;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // ignore
                }
                localIp = hostAddress;
            }
            castServer = new CastMediaServer(localIp, 8090, false);
            server = castServer;
            try {
                castServer.start();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Clearing castServer after a failed start makes the next startServer or
                // toServerUrl call try again.
                castServer = null;
            }
        }
    }
}
