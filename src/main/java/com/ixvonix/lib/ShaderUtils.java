/*
 * Compiles GLSL source into OpenGL ES 2.0 shader objects and links a vertex and a fragment shader
 * into a program, returning 0 on failure and logging the GL info log under the ShaderUtils tag.
 * createProgram calls compileShader once per stage, so both methods must run on a thread with a
 * current GL context.
 */
package com.ixvonix.lib;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtils {
    private static final String TAG = "ShaderUtils";

    /**
     * 编译顶点或片段着色器代码
     *
     * @param shaderType 着色器类型（GLES20.GL_VERTEX_SHADER 或 GLES20.GL_FRAGMENT_SHADER）
     * @param shaderCode 着色器代码（GLSL语言）
     * @return 着色器对象的ID，失败返回0
     */
    public static int compileShader(int shaderType, String shaderCode) {
        int shader = GLES20.glCreateShader(shaderType);
        // glCreateShader returns 0 when it cannot create the object, for example for an invalid
        // type, and that 0 is passed straight back.
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);

            // 检查编译状态
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            // A zero status means compilation failed; the object is deleted and 0 returned, so
            // callers never get a shader that did not compile.
            if (compileStatus[0] == 0) {
                // 编译失败，记录错误信息
                Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * 创建OpenGL ES程序，将顶点和片段着色器链接到一起
     * - 自动创建着色器程序
     * - 链接顶点和片段着色器
     * - 检查链接错误
     * - 链接成功后清理中间资源（着色器对象）
     *
     * @param vertexShaderCode   原始顶点着色器代码字符串
     * @param fragmentShaderCode 原始片段着色器代码字符串
     * @return 程序对象的ID，失败返回0
     */
    public static int createProgram(String vertexShaderCode, String fragmentShaderCode) {
        // 编译顶点和片段着色器
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        if (vertexShader == 0) return 0;

        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        if (fragmentShader == 0) {
            // 片段着色器编译失败，清理已编译的顶点着色器
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        // 创建程序对象
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        // 检查链接状态
        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

        // Link errors, such as varyings that do not match between the two stages, are reported at
        // this point rather than at compile time.
        if (linkStatus[0] == 0) {
            // 链接失败，记录错误并删除程序
            Log.e(TAG, GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }

        // 链接成功后可以删除中间着色器
        GLES20.glDeleteShader(vertexShader);
        // Deleting attached shaders only flags them; GL frees them once the program is deleted, so
        // the returned program keeps working.
        GLES20.glDeleteShader(fragmentShader);

        return program;
    }
}
