/*
 * Compiles and links three GL programs that share the vertex shader VERTEX, and keeps their
 * handles in Programs by index. Draw code then looks up attributes and uniforms on those handles
 * by name. init must run on the GL thread once its context exists. init calls program once per
 * source pair, and program calls shader twice before linking. Compile and link failures are only
 * logged under the tag ShaderManager, never thrown, so a failed build still leaves a handle in
 * Programs.
 */
package ixrelia.video.gyrocam;

import android.opengl.GLES20;
import android.util.Log;

/**
 * The GL programs: [0] a 2D texture (sceneBuffer) through mat, [1] the camera (external OES)
 * through mat, for the frame-buffer path, [2] the sketch effects of Var.Effect that OffScreen
 * draws.
 */
public class ShaderManager {

    /**
     * Every entry is 0 until init runs. The renderer's onSurfaceCreated calls init for each new
     * context, which replaces all three handles.
     */
    public static int[] Programs = new int[3];

    /**
     * Passes vTexCoord through unchanged as tc and places vPosition, as a 2D point with z 0 and w
     * 1, through mat. With mat the identity, a quad from -1 to 1 fills the viewport.
     */
    private static final String VERTEX =
            "attribute vec2 vPosition;\n"
            + "attribute vec2 vTexCoord;\n"
            + "uniform mat4 mat;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  tc = vTexCoord;\n"
            + "  gl_Position = mat * vec4(vPosition, 0.0, 1.0);\n"
            + "}\n";

    /**
     * Samples an ordinary 2D texture at tc and leaves its colour unchanged.
     */
    private static final String PLAIN =
            "precision mediump float;\n"
            + "uniform sampler2D sceneBuffer;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sceneBuffer, tc);\n"
            + "}\n";

    /**
     * Matches PLAIN but samples an external OES texture. The extension line must come first, and
     * such a texture cannot be read through sampler2D.
     */
    private static final String CAMERA =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES sceneBuffer;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sceneBuffer, tc);\n"
            + "}\n";

    /**
     * The sketch: the picture's edges (Sobel on the luminance, one texel is x, y) drawn as lines on
     * paper. threshold1 is how much of the picture's colour shows, threshold2 the sensitivity of
     * the lines, acounter1 the effect of Var.Effect.
     */
    private static final String EFFECT =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES sceneBuffer;\n"
            + "uniform sampler2D image;\n"
            + "uniform int imgfromcam;\n"
            + "uniform int acounter1;\n"
            + "uniform float threshold1;\n"
            + "uniform float threshold2;\n"
            + "uniform float x;\n"
            + "uniform float y;\n"
            + "varying vec2 tc;\n"
            + "vec3 px(vec2 d) {\n"
            + "  vec2 p = tc + d * vec2(x, y) * 0.5;\n"
            + "  return imgfromcam == 1 ? texture2D(sceneBuffer, p).rgb : texture2D(image, p).rgb;\n"
            + "}\n"
            + "float lum(vec2 d) { return dot(px(d), vec3(0.299, 0.587, 0.114)); }\n"
            + "float edge(float r) {\n"
            + "  float gx = lum(vec2(r, -r)) + 2.0 * lum(vec2(r, 0.0)) + lum(vec2(r, r))\n"
            + "           - lum(vec2(-r, -r)) - 2.0 * lum(vec2(-r, 0.0)) - lum(vec2(-r, r));\n"
            + "  float gy = lum(vec2(-r, r)) + 2.0 * lum(vec2(0.0, r)) + lum(vec2(r, r))\n"
            + "           - lum(vec2(-r, -r)) - 2.0 * lum(vec2(0.0, -r)) - lum(vec2(r, -r));\n"
            + "  return clamp(length(vec2(gx, gy)) * (0.5 + threshold2), 0.0, 1.0);\n"
            + "}\n"
            + "float grain() { return fract(sin(dot(floor(tc / vec2(x, y)), vec2(12.9898, 78.233))) * 43758.5453); }\n"
            + "vec3 poster(vec3 c, float n) { return floor(c * n + 0.5) / n; }\n"
            + "void main() {\n"
            + "  vec3 c = px(vec2(0.0));\n"
            + "  float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "  vec3 paper = vec3(1.0);\n"
            + "  vec3 tint = mix(vec3(l), c, threshold1);\n"
            + "  vec3 o;\n"
            + "  if (acounter1 == 0) o = poster(tint, 5.0) * (1.0 - edge(1.0));\n"                      // Crayon1
            + "  else if (acounter1 == 1) o = paper * (1.0 - edge(1.0));\n"                               // Fine Pencil
            + "  else if (acounter1 == 2) o = paper * (1.0 - edge(3.0) * (0.6 + 0.4 * grain()));\n"      // Rough Pencil
            + "  else if (acounter1 == 3) o = poster(c, 3.0) * (1.0 - edge(2.0)) + 0.15 * grain();\n"    // Crayon 2
            + "  else if (acounter1 == 4) o = mix(paper, vec3(l), 0.5) * (1.0 - 0.6 * edge(4.0));\n"     // Smudge
            + "  else if (acounter1 == 5) o = paper * (1.0 - step(0.3, edge(1.0)));\n"                    // Fine Pencil 2
            + "  else if (acounter1 == 6) o = mix(paper, tint, 0.6) * (1.0 - edge(1.0));\n"              // Fine Crayon
            + "  else if (acounter1 == 7) o = vec3(0.1, 0.25, 0.15) + edge(2.0) * (0.7 + 0.3 * grain());\n" // Chalk
            + "  else if (acounter1 == 8) o = poster(tint, 4.0) * (1.0 - step(0.25, edge(1.0)));\n"      // Fine Crayon2
            + "  else if (acounter1 == 9) o = poster(tint, 3.0) * (1.0 - edge(3.0)) * (0.8 + 0.2 * grain());\n" // Rough Crayon
            + "  else if (acounter1 == 10) o = vec3(l * 0.5 + 0.5) * (1.0 - edge(2.0));\n"                // Smudge Pencil
            + "  else if (acounter1 == 11) o = mix(paper, vec3(0.1, 0.15, 0.6), edge(1.0));\n"           // Ball Pen
            + "  else o = mix(vec3(0.85, 1.0, 0.3), vec3(0.1, 0.3, 0.0), edge(1.0));\n"                  // Lime
            + "  gl_FragColor = vec4(clamp(o, 0.0, 1.0), 1.0);\n"
            + "}\n";

    /** On the GL thread, once its context exists. */
    static void init() {
        // This order fixes the indices that draw code relies on, such as Programs[1] for the
        // camera pass into the frame buffer in GLCameraRenderer.
        Programs[0] = program(VERTEX, PLAIN);
        Programs[1] = program(VERTEX, CAMERA);
        Programs[2] = program(VERTEX, EFFECT);
    }

    /**
     * Attaches the two compiled shaders and links them. The shader objects are neither detached
     * nor deleted here, so each call leaves two shader objects alive alongside the program.
     */
    private static int program(String vertex, String fragment) {
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, shader(GLES20.GL_VERTEX_SHADER, vertex));
        GLES20.glAttachShader(p, shader(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(p);
        int[] status = new int[1];
        GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, status, 0);
        // A status of 0 means the link failed. The handle is returned anyway, so a caller cannot
        // tell a failure from the return value.
        if (status[0] == 0)
            Log.e("ShaderManager", "link: " + GLES20.glGetProgramInfoLog(p));
        return p;
    }

    /**
     * Creates and compiles one shader of the given type. A failed compile is logged and its handle
     * still returned, and linking a program with that shader then fails as well.
     */
    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        int[] status = new int[1];
        GLES20.glGetShaderiv(s, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0)
            Log.e("ShaderManager", "compile: " + GLES20.glGetShaderInfoLog(s));
        return s;
    }
}
