/*
 * Turns a native library stored as a class-loader resource into a file that can be loaded.
 * extractFromResourcePath first deletes leftovers through cleanTempDirectory, then looks the
 * resource up by path and then by bare name. A file: URL is returned as is; any other URL is
 * copied into a randomly named file in the directory chosen by resolveTempDirectory. deleteLibrary
 * either deletes a file now or leaves a "<name>.x" marker, and the next extraction against the
 * same temp root deletes the marked file. getNativeLibraryResourcePrefix builds the path argument
 * from the caller's package, OS and architecture.
 */
package ru.ZalteVio.JCP.tools.Loader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Random;


import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCP.tools.Platform;

/**
 * Extracts native libraries from resources into a temporary directory
 * and removes them afterwards.
 */
public class SystemLoad {

	/**
	 * Creates an empty sibling "<name>.x", for example "jni-42.tmp.x". cleanTempDirectory only
	 * picks it up if the name starts with "jni" and the marker sits in the resolved temp
	 * directory. A failure to create it is ignored, and the library then simply stays on disk.
	 */
	private static void markForDeletion(File temporaryLibrary) {
		JCPLogger.subEnter();
		try {
			new File(temporaryLibrary.getParentFile(), temporaryLibrary.getName() + ".x").createNewFile();
		} catch (IOException ioe) {
			// Do nothing
		}
		JCPLogger.subExit();
	}

	/**
	 * The base is temporaryRoot, or java.io.tmpdir when it is null. The method prefers a per-user
	 * subdirectory named from the hash of user.name; for user "bob" the hash is 97717, giving
	 * "<base>/jni-97717". A negative hash yields names like "jni--5".
	 */
	private static File resolveTempDirectory(String temporaryRoot) throws IOException {
		String tempDirectory = (temporaryRoot == null)?
			System.getProperty("java.io.tmpdir"):
			temporaryRoot;
		File temporaryRootFile = new File(tempDirectory);

		int userNameHash = System.getProperty("user.name").hashCode();
		File applicationData = new File(temporaryRootFile, "jni-" + userNameHash);
		// Create the directory if it does not exist.
		applicationData.mkdirs();
		// If the subdirectory cannot be created or written, the base itself is used, and it must
		// pass the two checks below or an IOException is thrown.
		if (applicationData.exists() && applicationData.canWrite())
			temporaryRootFile = applicationData;

		if (!temporaryRootFile.exists())
			throw new IOException("JNI temporary directory '" +	temporaryRootFile +	"' does not exist.");

		if (!temporaryRootFile.canWrite())
			throw new IOException("JNI temporary directory '" +	temporaryRootFile + "' is not writable.");

		return temporaryRootFile;
	}

	/**
	 * Finds the library in resources and extracts it to a temporary file
	 * IMPORTANT: extracted library should be deleted after usage
	 *
	 * @param libname      name of library
	 * @param cl           classloader to load resource
	 * @param caller	   Caller class
	 * @param enc          library file extension
	 * @param path         resource path
	 * @param temporaryRoot tmp path
	 * @return tmp library file
	 */
	public static File extractFromResourcePath(
		final String libname,
		ClassLoader cl,
		final Class caller,
		final String enc,
		final String path,
		final String temporaryRoot) {

		try {
			// Create a temporary file stream and copy the link library from the
			// resource into it.
			JCPLogger.fine("Cleaning temp directory...");
			// This runs before the resource lookup, so a missing or unwritable temp directory
			// aborts the call even when the library would be returned straight from a file: URL.
			cleanTempDirectory(temporaryRoot);

			// The order is the explicit loader, then the thread context loader, then the loader of
			// caller.
			if (cl == null) {
				JCPLogger.fine("Using thread class loader...");
				cl = Thread.currentThread().getContextClassLoader();
				if (cl == null) {
					JCPLogger.fine("Using default class loader...");
					cl = caller.getClassLoader();
				}
			}

			// Example: libname "jcp", enc "so", path "/a/linux/amd64" gives
			// "/a/linux/amd64/jcp.so". The leading slash is then dropped, because
			// ClassLoader.getResource takes names without one.
			String LIBRARY_FILENAME = libname + "." + enc;
			String resourcePath = path + "/" + LIBRARY_FILENAME;
			if (resourcePath.startsWith("/")) {
				resourcePath = resourcePath.substring(1);
			}
			JCPLogger.fine("Getting resource url by path: " + resourcePath);
			URL resourceLocation = cl.getResource(resourcePath);

			// Second attempt: the bare file name ("jcp.so") at the root of the loader.
			if (resourceLocation == null && resourcePath.startsWith(path.startsWith("/") ? path.substring(1) : path)) {
				JCPLogger.fine("Getting resource url by name: " + LIBRARY_FILENAME);
				resourceLocation = cl.getResource(LIBRARY_FILENAME);
			}

			if (resourceLocation == null) {
				String pathToSearch = System.getProperty("java.class.path");
				JCPLogger.fine("java.class.path: " + pathToSearch);
				// The error message lists java.class.path unless the loader is a URLClassLoader,
				// in which case it lists that loader's URLs.
				if (cl instanceof URLClassLoader) {
					pathToSearch = Arrays.asList(
						((URLClassLoader) cl).getURLs()).toString();
					JCPLogger.fine("URL path: " + pathToSearch);
				}
				throw new IOException("Native library (" +
					resourcePath + ")" + " not found in resource path" +
					" (" + pathToSearch + ")"
				);
			}

			// A resource that is already a plain file is returned directly, with no copy. The
			// returned File is the resource itself.
			if (resourceLocation.getProtocol().toLowerCase().equals("file")) {
				File fileLibrary;
				try {
					fileLibrary = new File(new URI(resourceLocation.toString()));
				} catch (URISyntaxException use) {
					// The fallback uses the raw URL path, so percent escapes such as "%20" stay
					// undecoded in this case.
					fileLibrary = new File(resourceLocation.getPath());
				}

				JCPLogger.fine("Library by URL: " + fileLibrary.getAbsolutePath());
				JCPLogger.fine("Temporary library: " + fileLibrary.getAbsolutePath());
				return fileLibrary;
			}
			JCPLogger.fine("Reading library as stream from: " + resourcePath);
			InputStream in = cl.getResourceAsStream(resourcePath);
			if (in == null)
				throw new IOException("Can't obtain input stream from: " + resourcePath);

			FileOutputStream fos = null;
			File temporaryLibrary;
			try {
				JCPLogger.fine("Generating library name...");
				// The random int may be negative, giving names like "jni-42.tmp". No uniqueness
				// check is made, and FileOutputStream overwrites an existing file of that name.
				int randomNumber = (new Random()).nextInt();

				JCPLogger.fine("Finding temporary directory...");
				File temporaryDir = resolveTempDirectory(temporaryRoot);
				String ext = null;
				if (Platform.isWindows())
					ext = ".dll";

				JCPLogger.fine("Temporary directory: " + temporaryDir.getAbsolutePath());
				temporaryLibrary = new File(temporaryDir,
					"jni" + randomNumber + (ext != null ? ext : ".tmp"));
				// This only asks the JVM to delete the file at normal termination. Files that
				// survive are handled by deleteLibrary markers.
				temporaryLibrary.deleteOnExit();
				JCPLogger.fine("Temporary library name: " + temporaryLibrary.getAbsolutePath());
				fos = new FileOutputStream(temporaryLibrary);

				JCPLogger.fine("Preparing reading stream...");
				// 256*16*256*16 = 16,777,216 bytes, a 16 MiB buffer allocated on each extraction.
				final int BUFFER_SIZE = 256 * 16 * 256 * 16;
				byte[] buffer = new byte[BUFFER_SIZE];
				int readBytes;
				while ((readBytes = in.read(buffer, 0, buffer.length)) > 0) {
					fos.write(buffer, 0, readBytes);
				}
				JCPLogger.fine("Created temporary library: " + temporaryLibrary.getAbsolutePath());
			} catch (Exception e) {
				JCPLogger.fatal("Error occurred during library reading", e);
				// Every failure in the copy, including from resolveTempDirectory, is rethrown as
				// an IOException that carries only the original message, not the cause.
				throw new IOException("Failed to create temporary file for " +
					LIBRARY_FILENAME + " library: " + e.getMessage());
			} finally {
				// The two streams are closed in separate try blocks so that a failure closing the
				// input still lets the output be closed. Close errors are dropped.
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception ex) {
					// do nothing
				}

				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception ex) {
					// do nothing
				}
			}
			return temporaryLibrary;
		} catch (Throwable thrown) {
			// Any Throwable, checked IOException included, escapes unchanged even though the
			// method declares no throws clause. Callers must catch Exception or Throwable, since
			// javac rejects catching IOException here.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * <code>cleanTempDirectory</code> method
	 * Remove old native libraries
	 *
	 * @param temporaryRoot tmp root
	 */
	private static void cleanTempDirectory(String temporaryRoot) throws IOException {
		JCPLogger.subEnter();
		// The marker name minus its two-character ".x" suffix names the library, e.g.
		// "jni-42.tmp.x" becomes "jni-42.tmp". listFiles returns null if the path cannot be
		// listed, which the loop guard treats as no markers.
		File tempPath = resolveTempDirectory(temporaryRoot);
		TempLibraryFilenameFilter tempLibraryFilenameFilter = new TempLibraryFilenameFilter();
		JCPLogger.fine("Cleaning directory: " + tempPath.getAbsolutePath());
		File[] temporaryLibraryMarkers = tempPath.listFiles(tempLibraryFilenameFilter);
		for (int i = 0; temporaryLibraryMarkers != null && i < temporaryLibraryMarkers.length; i++) {
			File currentMarker = temporaryLibraryMarkers[i];
			String libraryName = currentMarker.getName().substring(0, currentMarker.getName().length() - 2);
			File temporaryLibrary = new File(currentMarker.getParentFile(), libraryName);
			// A marker is removed once its library is gone or deleted. Otherwise it stays, so the
			// next call retries.
			if (!temporaryLibrary.exists() || temporaryLibrary.delete()) {
				currentMarker.delete();
			}
		}
		JCPLogger.subExit();
	}

	/**
	 * <code>deleteLibrary</code> method
	 *
	 * @param library library file
	 */
	public static boolean deleteLibrary(File library) {
		// Returns true only if the file was deleted now. On false a marker is left, and deletion
		// is retried by the next extractFromResourcePath call that resolves the same temp
		// directory.
		JCPLogger.fine("Deleting library: " + library.getAbsolutePath());
		if (library.delete()) {
			return true;
		} else {
			SystemLoad.markForDeletion(library);
		}
		return false;
	}

	/**
	 * Method: getNativeLibraryResourcePrefix
	 * DetailedDescription: Builds native library resource prefix
	 * @param caller Current caller class
	 * @param definedSystem system name (os)
	 * @param systemArchitecture system architecture (arch)
	 * @return prefix
	 */
	public static String getNativeLibraryResourcePrefix(Class caller, String definedSystem, String systemArchitecture) {
		// Example: caller ru.ZalteVio.JCP.tools.Loader.SystemLoad with "linux" and "amd64" gives
		// "/ru/ZalteVio/JCP/tools/Loader/linux/amd64". For a nested class the outer class name
		// becomes a path segment. A class in the default package has no '.' and substring(0, -1)
		// throws. getCanonicalName is null for anonymous and local classes, which leads to a
		// NullPointerException.
		String packagePath = "/" + caller.getCanonicalName().substring(0,
			caller.getCanonicalName().lastIndexOf('.')).replace('.', '/');
		String osName = definedSystem;
		String osArch = systemArchitecture;
		String resourcePrefix = packagePath + "/" + osName + "/" + osArch;
		JCPLogger.fine("Library directory: " + resourcePrefix);
		return resourcePrefix;
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased and T is inferred as RuntimeException at the call site, so the
		// checked exception is thrown without being declared. The method never returns; its return
		// type exists so callers can write "throw sneakyThrow(t)".
		throw (T) thrown;
	}
}
