/*
 * Static logging layer over android.util.Log. Each public method passes a level, a tag and the
 * objects to log. buildLogMessage then builds a "Thread: name ==> method(Class.java:line)" header
 * from the caller's stack frame and formats the body as plain text, an indexed argument list,
 * indented JSON or indented XML. log filters by the minimum level and prints through printChunked
 * in pieces of at most 4000 characters. Builder methods set the shared static settings (tag,
 * on/off switch, file switch, minimum level) that every later call reads.
 */
package com.ixvonix.lib;

import android.os.Environment;
import android.support.annotation.IntDef;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Formatter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具，支持 JSON/XML 格式化输出与长日志分段打印。
 */
public class Logger2 {

    /**
     * The values are distinct powers of two, but log compares them with minLevel as plain numbers,
     * so their order from VERBOSE up to WTF is what filtering relies on.
     */
    public static final int LOG_VERBOSE = 1;
    public static final int LOG_DEBUG = 2;
    public static final int LOG_INFO = 4;
    public static final int LOG_WARN = 8;
    public static final int LOG_ERROR = 16;
    public static final int LOG_WTF = 32;

    /**
     * Pseudo-levels above every real level; log uses them to choose special handling instead of a
     * Log priority.
     */
    private static final int LEVEL_FILE = 0xf1;
    private static final int LEVEL_JSON = 0xf2;
    private static final int LEVEL_XML = 0xf3;

    // For log max size
    private static final int MAX_CHUNK_LENGTH = 4000;
    private static final String NULL_OBJECT_MESSAGE = "Log with null object.";
    private static final String NULL_STRING = "null";
    private static final String ARGS_LABEL = "args";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * While true, the tag is the call's tag argument, or the calling class when that argument is
     * blank. A non-blank setTag turns it off, so the fixed tag then wins over every argument.
     */
    private static boolean useCallerTag = true;
    private static String tag;
    private static String tagPrefix;
    private static boolean enabled = true;
    private static int minLevel = LOG_VERBOSE;
    private static boolean fileEnabled = false;

    private Logger2() throws InstantiationException {
        throw new InstantiationException("This class is not for instantiation");
    }

    /**
     * @return String[0] = tag, String[1] = message.
     */
    private static String[] buildLogMessage(final int level, String tagHolder, Object... args) {
        // The fixed frame index assumes the call path public method, then log, then
        // buildLogMessage. Adding or removing a layer in between makes the header name a different
        // frame.
        StackTraceElement element = Thread.currentThread().getStackTrace()[5];
        String className = element.getClassName();
        // For "com.example.Foo$Inner", the dot split leaves "Foo$Inner" and the dollar split below
        // leaves "Foo", so nested and anonymous classes report their outer class.
        String[] classArr = className.split("\\.");
        if (classArr.length > 0) {
            className = classArr[classArr.length - 1];
        }

        if (className.contains("$")) {
            className = className.split("\\$")[0];
        }

        String tag;
        if (useCallerTag) {
            tag =  isBlank(tagHolder) ? className : tagHolder;
        } else {
            tag = Logger2.tag;
        }

        // The header ends with a line separator so that the body starts on its own line.
        String methodInfo = new Formatter().format("Thread: %s ==> %s(%s.java:%d)" + LINE_SEPARATOR,
                Thread.currentThread().getName(),
                element.getMethodName(), className, element.getLineNumber()).toString();

        String logMsg = NULL_OBJECT_MESSAGE;
        if (args != null) {
            // The one-object wrappers always arrive here with a single element, so only they get
            // JSON or XML formatting. Several arguments are listed as args[0] = ..., args[1] = ...
            // on separate lines, and a null array gives NULL_OBJECT_MESSAGE.
            if (args.length == 1) { // Single object need formatting
                Object object = args[0];
                String message = object == null ? NULL_STRING : object.toString();
                if (level == LEVEL_JSON) {
                    logMsg = formatJson(message);
                } else if (level == LEVEL_XML) {
                    logMsg = formatXml(message);
                } else {
                    logMsg = message;
                }
            } else {
                StringBuffer sb = new StringBuffer();
                int index = 0;
                for (Object object : args) {
                    sb.append(ARGS_LABEL).append("[").append(index++).append("]").append(" = ")
                            .append(object == null ? NULL_STRING : object.toString())
                            .append(LINE_SEPARATOR);
                }

                logMsg = sb.toString();
            }
        }

        String message = methodInfo + logMsg;

        return new String[] {tag, message};
    }

    private static String formatXml(String xml) {
        try {
            StreamSource xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.transform(xmlInput, xmlOutput);
            // A line break is inserted after the first '>' of the transformer output. On any
            // failure the stack trace is printed and the input is returned unchanged.
            xml = xmlOutput.getWriter().toString().replaceFirst(">", ">" + LINE_SEPARATOR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return xml;
    }

    private static String formatJson(String json) {
        try {
            // Only text starting exactly with '{' or '[' is re-indented by four spaces. Text with
            // leading whitespace, any other text, and text that fails to parse pass through as
            // they are.
            if (json.startsWith("{")) {
                json = new JSONObject(json).toString(4);
            } else if (json.startsWith("[")) {
                json = new JSONArray(json).toString(4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    private static void printChunked(int level, String tag, String message) {
        int msgLen = message.length();
        // For example, 9000 characters give chunkCount 2, which prints [0,4000) and [4000,8000) in
        // the loop and then the remainder [8000,9000). Anything under 4000 characters prints once.
        int chunkCount = msgLen / MAX_CHUNK_LENGTH;

        if (chunkCount > 0) {
            int i = 0;
            for (i = 0; i < chunkCount; ++i) {
                int max = (i + 1) * MAX_CHUNK_LENGTH;
                printLog(level, tag, message.substring(i * MAX_CHUNK_LENGTH, max));
            }

            printLog(level, tag, message.substring(i * MAX_CHUNK_LENGTH, msgLen));
        } else {
            printLog(level, tag, message);
        }
    }

    /**
     * Only the six real levels print; any other value reaches default and nothing is logged.
     */
    private static void printLog(int level, String tag, String message) {
        switch (level) {
            case LOG_VERBOSE:
                Log.v(tag, message);
                break;

            case LOG_DEBUG:
                Log.d(tag, message);
                break;

            case LOG_INFO:
                Log.i(tag, message);
                break;

            case LOG_WARN:
                Log.w(tag, message);
                break;

            case LOG_ERROR:
                Log.e(tag, message);
                break;

            case LOG_WTF:
                Log.wtf(tag, message);
                break;
            default:
        }
    }

    /**
     * True for null, empty or all-whitespace strings, checked one character at a time.
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        } else {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Source-only annotation that lets lint check that setMinLevel gets one of these constants.
     */
    @IntDef({LOG_VERBOSE, LOG_DEBUG, LOG_INFO, LOG_WARN,
            LOG_ERROR, LOG_WTF, LEVEL_FILE, LEVEL_JSON, LEVEL_XML})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {}

    /**
     * The empty string still produces the header, so a bare call records that this point in the
     * code was reached.
     */
    public static void verbose() {
        log(LOG_VERBOSE, tag, "");
    }

    public static void verbose(Object object) {
        log(LOG_VERBOSE, tag, object);
    }

    /**
     * The varargs array is passed on as it is, so each element becomes its own args[i] line.
     */
    public static void verbose(String tag, Object...args) {
        log(LOG_VERBOSE, tag, args);
    }

    public static void debug() {
        log(LOG_DEBUG, tag, "");
    }

    public static void debug(Object object) {
        log(LOG_DEBUG, tag, object);
    }

    public static void debug(String tag, Object object) {
        log(LOG_DEBUG, tag, object);
    }

    public static void info() {
        log(LOG_INFO, tag, "");
    }

    public static void info(Object object) {
        log(LOG_INFO, tag, object);
    }

    public static void info(String tag, Object object) {
        log(LOG_INFO, tag, object);
    }

    public static void warn() {
        log(LOG_WARN, tag, "");
    }

    public static void warn(Object object) {
        log(LOG_WARN, tag, object);
    }

    public static void warn(String tag, Object object) {
        log(LOG_WARN, tag, object);
    }

    public static void error() {
        log(LOG_ERROR, tag, "");
    }

    public static void error(Object object) {
        log(LOG_ERROR, tag, object);
    }

    public static void error(String tag, Object object) {
        log(LOG_ERROR, tag, object);
    }

    public static void wtf(Object object) {
        log(LOG_WTF, tag, object);
    }

    public static void wtf(String tag, Object...args) {
        log(LOG_WTF, tag, args);
    }

    public static void file(Object object) {
        log(LEVEL_FILE, tag, object);
    }

    public static void file(String tag, Object object) {
        log(LEVEL_FILE, tag, object);
    }

    public static void json(Object object) {
        log(LEVEL_JSON, tag, object);
    }

    public static void json(String tag, Object object) {
        log(LEVEL_JSON, tag, object);
    }

    public static void xml(String message) {
        log(LEVEL_XML, tag, message);
    }

    public static void xml(String tag, String message) {
        log(LEVEL_XML, tag, message);
    }

    /**
     * Returns before any stack walk or formatting while logging is disabled.
     */
    private static void log(final int level, String tag, final Object...args) {
        if (!enabled) {
            return;
        }

        String[] arr = buildLogMessage(level, tag, args);
        tag = arr[0];
        String message = arr[1];

        switch (level) {
            case LOG_VERBOSE:
            case LOG_DEBUG:
            case LOG_INFO:
            case LOG_WARN:
            case LOG_ERROR:
            case LOG_WTF:
                // Only these six levels face the minLevel test and may go to writeFile.
                if (LOG_VERBOSE == minLevel || level >= minLevel) {
                    printChunked(level, tag, message);
                }
                if (fileEnabled) {
                    writeFile(tag, message);
                }
                break;
            // JSON and XML always print at debug priority, whatever minLevel is, and never reach
            // writeFile.
            case LEVEL_JSON:
                printChunked(LOG_DEBUG, tag, message);
                break;
            case LEVEL_XML:
                printChunked(LOG_DEBUG, tag, message);
                break;
            case LEVEL_FILE:
                writeFile(tag, message);
                break;

            default:
        }
    }

    private static void writeFile(String tag, String message) {
    }

    // 通过 Builder 配置日志参数
    static public class Builder {
        public Builder() {
            Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /**
         * A non-blank tag fixes the tag for all later calls. A blank or null tag brings back
         * per-call tags, with the calling class as fallback.
         */
        public Builder setTag(String tag) {
            if (!isBlank(tag)) {
                Logger2.tag = tag;
                useCallerTag = false;
            } else {
                Logger2.tag = "";
                useCallerTag = true;
            }

            return this;
        }

        /**
         * The setters write Logger2's static fields directly, so they take effect at once for
         * every caller, and separate Builder instances share one configuration.
         */
        public Builder setEnabled(boolean enabled) {
            Logger2.enabled = enabled;
            return this;
        }

        public Builder setFileEnabled(boolean enabled) {
            Logger2.fileEnabled = enabled;
            return this;
        }

        /**
         * Any value is accepted. With LOG_WARN, for example, verbose, debug and info calls print
         * nothing, while warn, error and wtf print.
         */
        public Builder setMinLevel(@LogLevel int level) {
            Logger2.minLevel = level;
            return this;
        }
    }
}
