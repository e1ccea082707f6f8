/*
 * Downloads a job's URL on a new thread and reads the whole body as UTF-8 text into the job, or
 * records the failure with the exception's text. It then posts the job's completion to the main
 * looper.
 */
package apl.cermob;

public class httputils2service {
public static void _submitjob(final httpjob _job) {
 // the request runs off the main thread; the job completes on it
new Thread(new Runnable() {
    public void run() {
        try (java.io.InputStream in = new java.net.URL(_job._link).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop stops when read returns -1 at the end of the stream, or 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            _job._response = out.toString("UTF8");
            _job._success = true;
        } catch (Exception e) {
            _job._success = false;
            _job._errormessage = e.toString();
        }
        // This is reached after success and after failure alike, so each submitted job gets
        // exactly one _complete call.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    _job._complete();
                } catch (Exception e) {
                    // A failure in the completion handler is rethrown unchecked on the main
                    // thread.
                    throw new RuntimeException(e);
                }
            }
        });
    }
}).start();
}
}
