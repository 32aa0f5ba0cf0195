// Blending is (ONE, ONE_MINUS_SRC_ALPHA): textures come premultiplied, so the colour is scaled by the
// opacity too. Colour mode 0 tints the texture by u_Color, 1 draws u_Color alone.
precision mediump float;

uniform sampler2D u_TextureUnit;
uniform vec3 u_Color;
uniform float u_Opacity;
uniform int u_IsColor;

varying vec2 v_TextureCoordinates;
varying float v_Shade;
varying float v_Spec;

void main() {
    vec4 t = u_IsColor == 1 ? vec4(1.0) : texture2D(u_TextureUnit, v_TextureCoordinates);
    gl_FragColor = vec4((t.rgb * u_Color * v_Shade + v_Spec * t.a) * u_Opacity, t.a * u_Opacity);
}
