// Projection types: 0 world through u_Matrix, 1 screen units as given, 2 u_Model alone (panel icons in
// screen units), 3 u_Matrix * u_Model (the ball). Light modes: 0 shaded, 1 and 2 unshaded, 3 shaded with
// a highlight.
uniform mat4 u_Matrix;
uniform mat4 u_Model;
uniform int u_ProjType;
uniform int u_IsLight;

attribute vec4 a_Position;
attribute vec2 a_TextureCoordinates;
attribute vec3 a_Normal;

varying vec2 v_TextureCoordinates;
varying float v_Shade;
varying float v_Spec;

void main() {
    vec3 n = a_Normal;
    vec3 light = vec3(0.35, 0.55, 0.76);
    if (u_ProjType == 1) {
        gl_Position = a_Position;
    } else if (u_ProjType == 2) {
        gl_Position = u_Model * a_Position;
        n = (u_Model * vec4(n, 0.0)).xyz;
        // screen space: up and toward the viewer (smaller z)
        light = vec3(0.3, 0.6, -0.74);
    } else if (u_ProjType == 3) {
        gl_Position = u_Matrix * u_Model * a_Position;
        n = (u_Model * vec4(n, 0.0)).xyz;
    } else {
        gl_Position = u_Matrix * a_Position;
    }
    float d = max(dot(n, light), 0.0);
    v_Shade = 1.0;
    if (u_ProjType != 1 && (u_IsLight == 0 || u_IsLight == 3))
        v_Shade = 0.5 + 0.5 * d;
    v_Spec = u_IsLight == 3 ? 0.5 * pow(d, 16.0) : 0.0;
    v_TextureCoordinates = a_TextureCoordinates;
}
