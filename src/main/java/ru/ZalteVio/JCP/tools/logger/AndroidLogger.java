/*
 * Implements DefaultLoggerInterface on top of android.util.Log priorities. Each method first asks
 * Log.isLoggable for this instance's tag at a mapped priority. Only when that is enabled does it
 * find the calling frame through callerDescription and turn the arguments into strings, hex text
 * or a hex dump. That work costs time, and argument toString methods and null arguments can still
 * throw. Which methods do work therefore depends entirely on the per-tag Android log level.
 */
package ru.ZalteVio.JCP.tools.logger;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.prefs.Preferences;


import ru.ZalteVio.JCP.Util.CharacterEncoder;
import ru.ZalteVio.JCP.Util.HexDumpEncoder;
import ru.ZalteVio.JCP.tools.HexString;

/**
 * Message levels:
 * SEVERE - 6
 * WARNING - 5
 * INFO, CONFIG - 4
 * FINE, FINER, FINEST - 2
 *
 * Only the level checks and the evaluation of the caller and the arguments
 * are performed; nothing is written to the Android log.
 */
public final class AndroidLogger implements DefaultLoggerInterface {

	/**
	 * Android log tag used in every isLoggable check and returned by toString.
	 */
	private final String tag;

	public AndroidLogger(String tag) {
		this.tag = tag;
	}

	/**
	 * A new Throwable's stack has frame 0 here, frame 1 the logging method and frame 2 its direct
	 * caller, so index 3 is the frame one call above that. Calling a logging method directly, or
	 * through extra wrappers, shifts which frame is reported. An array shorter than four elements
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private CallerDescription callerDescription() {
		Throwable throwable = new Throwable();
		StackTraceElement caller = throwable.getStackTrace()[3];
		String callerName = caller.getClassName();
		String methodName = caller.getMethodName();
		return new CallerDescription(callerName, methodName);
	}

	/**
	 * On Android a tag's level defaults to INFO unless it is set through the log.tag system
	 * property, so by default this and the fine, finer and finest checks are false while info,
	 * warning and severe are true.
	 */
	@Override
	public boolean isAllEnabled() {
		return Log.isLoggable(tag, Log.VERBOSE);
	}

	@Override
	public boolean isConfigEnabled() {
		// Config shares the INFO priority with isInfoEnabled, so both switch together.
		return Log.isLoggable(tag, Log.INFO);
	}

	@Override
	public boolean isFineEnabled() {
		return Log.isLoggable(tag, Log.VERBOSE);
	}

	@Override
	public boolean isFinerEnabled() {
		return Log.isLoggable(tag, Log.VERBOSE);
	}

	@Override
	public boolean isFinestEnabled() {
		return Log.isLoggable(tag, Log.VERBOSE);
	}

	@Override
	public boolean isInfoEnabled() {
		return Log.isLoggable(tag, Log.INFO);
	}

	@Override
	public boolean isSevereEnabled() {
		// Backs every fatal overload.
		return Log.isLoggable(tag, Log.ERROR);
	}

	@Override
	public boolean isWarningEnabled() {
		return Log.isLoggable(tag, Log.WARN);
	}

	/**
	 * Builds a leading newline followed by HexDumpEncoder output for the buffer. An IOException
	 * from the encoder is swallowed.
	 */
	@Override
	public void dump(String methodName, ByteBuffer byteBuffer) {
		if (isAllEnabled()) {
			CallerDescription callerDescription = callerDescription();
			CharacterEncoder encoder = new HexDumpEncoder();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write('\n');
			try {
				encoder.encodeBuffer(byteBuffer, baos);
				String callerName = callerDescription.name;
				baos.toString();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	public void dump(String methodName, Object parameters, ByteBuffer byteBuffer) {
		if (isAllEnabled()) {
			CallerDescription callerDescription = callerDescription();
			CharacterEncoder encoder = new HexDumpEncoder();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write('\n');
			try {
				encoder.encodeBuffer(byteBuffer, baos);
				String callerName = callerDescription.name;
				Objects.toString(parameters);
				baos.toString();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * The enter and exit overloads are gated by isAllEnabled (VERBOSE), not by the fine check.
	 * Objects.toString turns null into "null" but still runs any argument's own toString.
	 */
	@Override
	public void enter() {
		if (isAllEnabled()) {
			String callerName = callerDescription().name;
		}
	}

	@Override
	public void enter(Object parameters) {
		if (isAllEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(parameters);
		}
	}

	@Override
	public void enter(Object p1, Object p2) {
		if (isAllEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(p1);
			Objects.toString(p2);
		}
	}

	@Override
	public void enter(Object p1, Object p2, Object p3) {
		if (isAllEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(p1);
			Objects.toString(p2);
			Objects.toString(p3);
		}
	}

	@Override
	public void exit() {
		if (isAllEnabled()) {
			String callerName = callerDescription().name;
		}
	}

	@Override
	public void exit(Object returnedValue) {
		if (isAllEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(returnedValue);
		}
	}

	@Override
	public void fatal(String message) {
		if (isSevereEnabled()) {
			String callerName = callerDescription().name;
		}
	}

	@Override
	public void fatal(String message, Object exc) {
		if (isSevereEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(exc);
		}
	}

	/**
	 * Unlike the other throwable overloads, this one never touches exc, so a null exc is accepted.
	 */
	@Override
	public void fatal(String message, Throwable exc) {
		if (isSevereEnabled()) {
			String callerName = callerDescription().name;
		}
	}

	/**
	 * Replaces "{i}" with the i-th object. For example, "a {0} b {1}" with ("x", "y") becomes "a x
	 * b y". A null element becomes "null", and a placeholder with no matching object is left as
	 * is. If printObjects is non-empty, a null message throws.
	 */
	@Override
	public void fatal(String message, Object... printObjects) {
		if (isSevereEnabled()) {
			CallerDescription callerDescription = callerDescription();
			String preparedMessage = message;
			for (int i = 0; i < printObjects.length; i++) {
				String parameter = "{" + i + "}";
				if (message.contains(parameter)) {
					preparedMessage = preparedMessage.replace(parameter, printObjects[i] + "");
				}
			}
			String callerName = callerDescription.name;
		}
	}

	@Override
	public void fatal(Throwable exc) {
		if (isSevereEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(exc);
		}
	}

	@Override
	public void fine(String message) {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
		}
	}

	@Override
	public void fine(String message, Object p1) {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(p1);
		}
	}

	/**
	 * For a single extra argument Java picks fine(String, Object) or fine(String, Throwable)
	 * instead of this varargs form, which is only used for zero, two or more arguments, or an
	 * explicit array.
	 */
	@Override
	public void fine(String message, Object... printObjects) {
		if (isFineEnabled()) {
			CallerDescription callerDescription = callerDescription();
			String preparedMessage = message;
			for (int i = 0; i < printObjects.length; i++) {
				String parameter = "{" + i + "}";
				if (message.contains(parameter)) {
					preparedMessage = preparedMessage.replace(parameter, printObjects[i] + "");
				}
			}
			String callerName = callerDescription.name;
		}
	}

	/**
	 * exc.getMessage() throws NullPointerException if exc is null while fine logging is enabled;
	 * the same holds for the other Throwable overloads below that call it.
	 */
	@Override
	public void fine(String message, Throwable exc) {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
			exc.getMessage();
		}
	}

	/**
	 * Converts the array with HexString.toHex only when fine logging is enabled.
	 */
	@Override
	public void fineArray(String message, byte[] byteArray) {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
			HexString.toHex(byteArray);
		}
	}

	@Override
	public void fineArray(String message, int[] intArray) {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
			HexString.toHex(intArray);
		}
	}

	/**
	 * Uses the same "{i}" substitution as fine(String, Object...).
	 */
	@Override
	public void fineFormat(String message, Object... printObjects) {
		if (isFineEnabled()) {
			CallerDescription callerDescription = callerDescription();
			String preparedMessage = message;
			for (int i = 0; i < printObjects.length; i++) {
				String parameter = "{" + i + "}";
				if (message.contains(parameter)) {
					preparedMessage = preparedMessage.replace(parameter, printObjects[i] + "");
				}
			}
			String callerName = callerDescription.name;
		}
	}

	@Override
	public void finer(String message) {
		if (isFinerEnabled()) {
			String callerName = callerDescription().name;
		}
	}

	@Override
	public void finer(String message, Object p1) {
		if (isFinerEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(p1);
		}
	}

	@Override
	public void finerFormat(String message, Object... printObjects) {
		if (isFinerEnabled()) {
			CallerDescription callerDescription = callerDescription();
			String preparedMessage = message;
			for (int i = 0; i < printObjects.length; i++) {
				String parameter = "{" + i + "}";
				if (message.contains(parameter)) {
					preparedMessage = preparedMessage.replace(parameter, printObjects[i] + "");
				}
			}
			String callerName = callerDescription.name;
		}
	}

	/**
	 * Ignored exceptions are processed at the fine (VERBOSE) priority, not at warning.
	 */
	@Override
	public void ignoredException(Throwable exc) {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
			exc.getMessage();
		}
	}

	@Override
	public void ignoredException(String comment, Throwable exc) {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
			exc.getMessage();
		}
	}

	@Override
	public void info(String message) {
		if (isInfoEnabled()) {
			String callerName = callerDescription().name;
		}
	}

	@Override
	public void info(String message, Object p1) {
		if (isInfoEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(p1);
		}
	}

	@Override
	public void info(String message, Throwable exc) {
		if (isInfoEnabled()) {
			String callerName = callerDescription().name;
			exc.getMessage();
		}
	}

	@Override
	public void infoFormat(String message, Object... printObjects) {
		if (isInfoEnabled()) {
			CallerDescription callerDescription = callerDescription();
			String preparedMessage = message;
			for (int i = 0; i < printObjects.length; i++) {
				String parameter = "{" + i + "}";
				if (message.contains(parameter)) {
					preparedMessage = preparedMessage.replace(parameter, printObjects[i] + "");
				}
			}
			String callerName = callerDescription.name;
		}
	}

	/**
	 * Gated by INFO, and calls toString on both the Preferences node and the value.
	 */
	@Override
	public void pref(Preferences pref, String message, Object prefValue) {
		if (isInfoEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(pref);
			Objects.toString(prefValue);
		}
	}

	/**
	 * The sub* methods use isFineEnabled, while enter and exit use isAllEnabled. Both map to
	 * VERBOSE today, so they switch together.
	 */
	@Override
	public void subEnter() {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
		}
	}

	@Override
	public void subEnter(Object parameters) {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(parameters);
		}
	}

	@Override
	public void subEnter(Object p1, Object p2) {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(p1);
			Objects.toString(p2);
		}
	}

	@Override
	public void subExit() {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
		}
	}

	@Override
	public void subExit(Object returnedValue) {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(returnedValue);
		}
	}

	@Override
	public void subThrown(Throwable throwable) {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
			throwable.getMessage();
		}
	}

	@Override
	public void subThrown(String message, Throwable throwable) {
		if (isFineEnabled()) {
			String callerName = callerDescription().name;
			throwable.getMessage();
		}
	}

	/**
	 * thrown is gated at WARN, unlike subThrown, which is gated at VERBOSE.
	 */
	@Override
	public void thrown(Throwable throwable) {
		if (isWarningEnabled()) {
			String callerName = callerDescription().name;
			throwable.getMessage();
		}
	}

	@Override
	public void thrown(String message, Throwable throwable) {
		if (isWarningEnabled()) {
			String callerName = callerDescription().name;
			throwable.getMessage();
		}
	}

	@Override
	public void warning(String message) {
		if (isWarningEnabled()) {
			String callerName = callerDescription().name;
		}
	}

	@Override
	public void warning(String message, Object p1) {
		if (isWarningEnabled()) {
			String callerName = callerDescription().name;
			Objects.toString(p1);
		}
	}

	/**
	 * Gated by isWarningEnabled, with the same "{i}" substitution as the fine varargs form.
	 */
	@Override
	public void warning(String message, Object... printObjects) {
		if (isWarningEnabled()) {
			CallerDescription callerDescription = callerDescription();
			String preparedMessage = message;
			for (int i = 0; i < printObjects.length; i++) {
				String parameter = "{" + i + "}";
				if (message.contains(parameter)) {
					preparedMessage = preparedMessage.replace(parameter, printObjects[i] + "");
				}
			}
			String callerName = callerDescription.name;
		}
	}

	@Override
	public void warning(String message, Throwable exc) {
		if (isWarningEnabled()) {
			String callerName = callerDescription().name;
			exc.getMessage();
		}
	}

	@Override
	public void warning(Throwable exc) {
		if (isWarningEnabled()) {
			String callerName = callerDescription().name;
			exc.getMessage();
		}
	}

	/**
	 * The byte-array form of dump: a leading newline plus HexDumpEncoder output, with IOException
	 * swallowed.
	 */
	@Override
	public void dump(String methodName, byte[] byteArray) {
		if (isAllEnabled()) {
			CallerDescription callerDescription = callerDescription();
			CharacterEncoder encoder = new HexDumpEncoder();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write('\n');
			try {
				encoder.encodeBuffer(byteArray, baos);
				String callerName = callerDescription.name;
				baos.toString();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Exposes the tag as this logger's string form.
	 */
	@Override
	public String toString() {
		return tag;
	}
}
