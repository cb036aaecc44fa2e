/*
 * Lazily created singleton that prints an error code, a message and a stack trace to standard
 * output.
 */
package app.device;

public class ErrorLogger {

    public static ErrorLogger instance;

    private void printLog(String errorCode, String errorMessage, Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append("\nException Occurred : " + errorCode);
        sb.append("\nMessage : " + errorMessage + "\n");
        System.out.println(sb);
        // e must be non-null, since the stack trace is printed from it.
        e.printStackTrace();
    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    private ErrorLogger() {
    }

    public void log(String errorCode, String errorMessage, Exception e) {
        printLog(errorCode, errorMessage, e);
    }
}
