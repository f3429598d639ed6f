/*
 * Abstracts opening a resource by path as an input stream.
 */
package app.math;

import java.io.InputStream;

public interface AssetOpener {
	InputStream open(final String path);
}
