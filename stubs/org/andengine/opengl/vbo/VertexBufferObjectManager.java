// Stand-in for AndEngine's (GLES2) VertexBufferObjectManager: the engine's owner of vertex buffers, handed to every
// buffer; with no GL context there is nothing for it to upload or release.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
