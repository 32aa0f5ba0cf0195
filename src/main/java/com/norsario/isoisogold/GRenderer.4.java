package com.norsario.isoisogold;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import com.norsario.android.util.GL2SpriteBatcher;
import com.norsario.android.util.Vector2;
import com.norsario.gameframework.android.programs.ColoredTextureShaderProgram;

public class GRenderer implements GLSurfaceView.Renderer {

    public static Level level;

    public static float mUNIT, UNIT, HUNIT, BIGUNIT, HALFUNIT;
    public static boolean initball;
    static float Zcenter = -0.7979167f;
    public static float Zsurface = (Zcenter + 1);
    private Vector2 A, B, C;
    private int font1, fontshine;
    private GL2SpriteBatcher sp;
    float cappa, alpha, beta, gamma;
    private float delta;
    private ColoredTextureShaderProgram textureProgram;
    int[] screen;
    int[][][] spacesimp;
    private Sphere ball;
    private int numbers, nums;

    private Bitmap mBitmap;
    float ll, bc, root;
    private HalfCircle halfCircle;
    private Bridge bridge;

    private Glisse glissem, minglissem;
    private DoorF doorfm, mindoorfm;
    private Door doorm;
    private Bouton boutonm, minboutonm;
    private Hole holem, minholem;
    private Window windowm;

    private boolean grestart1, grestart2, grestart3;
    private float[] projectionMatrix;
    private final float[] identityMatrix;
    private int uMatrixLocation;
    private float bigw, bigh;

    private int width, height;

    public static int[][][] space;
    static Wall wallr, walll;

    int k;

    void setView(int teta) {
        initball = false;
        GLES20.glViewport(0, 0, width, height);
        screen = new int[]{0, 0, width, height};

        bigw = 2 * (float) Math.sqrt(2);
        bigh = 1 / 0.3f;
        float hh = bigh / 2;

        int teta2 = teta + 45;
        float x = (float) (Math.sin(teta * Vector2.TO_RADIANS) + Math.tan(teta * Vector2.TO_RADIANS)) / 2;
        float y = (float) (Math.sin(teta2 * Vector2.TO_RADIANS) + Math.cos(teta2 * Vector2.TO_RADIANS));

        HUNIT = 0.14999999f;

        // y depends only on teta. At teta=0, teta2=45 and y=sin45+cos45≈1.4142, so
        // UNIT≈0.2357-0.0097≈0.2260 and x=0.
        UNIT = 1 / (3 * y) - 0.0097f;
        wallr = new Wall(level.grille1);
        walll = new Wall(level.grille2);
        wallr.gradtab.ANIM = false;
        walll.gradtab.ANIM = false;

        mUNIT = UNIT * 0.99f;

        BIGUNIT = 6 * UNIT;
        HALFUNIT = UNIT / 2;

        ball.updateLengths();

        // The meshes are sized from mUNIT and HUNIT, so they have to be created after those values
        // are assigned.
        glissem = new Glisse(mUNIT, mUNIT, (HUNIT) * 0.8f);
        holem = new Hole(0.1f, 0.07f, mUNIT);

        boutonm = new Bouton(0.08f, 0.07f);
        doorm = new Door(0.1f, 0.2f, mUNIT - 0.0001f, (2 * HUNIT) - 0.0001f);
        doorfm = new DoorF(0.1f, mUNIT, 2 * HUNIT);
        windowm = new Window(mUNIT, 2 * HUNIT, 0.333f * mUNIT, HUNIT);

        bridge = new Bridge(mUNIT, HUNIT);
        halfCircle = new HalfCircle(0.1f, mUNIT);

        minglissem = new Glisse(1 / 6f, 1 / 6f, 1 / 16f);
        minholem = new Hole(0.05f, 0.02f, 1 / 6f);

        mindoorfm = new DoorF(0.04f, 1 / 6f, 0.1f);

        minboutonm = new Bouton(0.055f, 0.035f);

        // android.opengl.Matrix post-multiplies, so the last rotation (about z by 45 - teta) is
        // applied to vertices first, then the x and y flips, then the translation and the ortho
        // box.
        Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -hh, hh, -20f, 2f);

        Matrix.translateM(projectionMatrix, 0, x, 0f, 0f);

        Matrix.rotateM(projectionMatrix, 0, 130, 1f, 0f, 0f);
        Matrix.rotateM(projectionMatrix, 0, 180, 0f, 1f, 0f);
        Matrix.rotateM(projectionMatrix, 0, (45 - teta), 0f, 0f, 1f);

        // These projections read projectionMatrix and screen, so they must come after the viewport
        // and the matrix are fully built. A, B and C are the grid corners at surface height.
        C = WorldToSpaceScreen(BIGUNIT, 0f, Zcenter + 1);
        A = WorldToSpaceScreen(0f, 0f, Zcenter + 1);
        B = WorldToSpaceScreen(BIGUNIT, BIGUNIT, Zcenter + 1);

        Vector2 MC = C.cpy().mul(-1);
        A.add(MC);
        B.add(MC);

        // alpha, beta, cappa and gamma are the inverse of the 2x2 matrix whose columns are A and
        // B, taken relative to C. basechange uses them to turn a screen offset into its
        // coefficients along A and B. For example, A=(-1,1) and B=(1,1) give beta=0.5, alpha=0.5,
        // cappa=0.5 and gamma=-0.5, and then basechange(A) is (1,0). A.x, A.y and the determinant
        // must be nonzero, or the float divisions yield Infinity or NaN.
        beta = 1 / (B.y - (B.x / A.x * A.y));

        alpha = -B.x / A.x * beta;

        cappa = 1 / (B.x - (B.y / A.y * A.x));
        gamma = -B.y / A.y * cappa;

        delta = WorldToSpaceScreen(0f, 0f, HUNIT).y;

        ll = 0.40199998f;
        // ll/2≈0.201, so bc≈-0.799 and root≈-1.0.
        bc = -0.19800001f - ll / 2 - 0.4f;

        root = bc - ll / 2;

        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, projectionMatrix, 0);

    }

    /**
     * Each column whose base code is 2 or above 199 is shifted one step along k. Without grestart1
     * it shifts down, dropping index 0 while index 23 keeps its value. With grestart1 it shifts
     * up, losing the old index 23 and setting index 0 to 1. The third dimension of space must be
     * at least 24 long. base is indexed [j][i], while space is indexed [i][5 - j].
     */
    void updateAlt1() {

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                int b = level.base[j][i];
                if (b > 199 || b == 2) {

                    if (!grestart1) {
                        for (int k = 0; k < 23; k++) {
                            space[i][5 - j][k] = space[i][5 - j][k + 1];
                        }
                    } else {
                        for (int k = 22; k > -1; k--) {
                            space[i][5 - j][k + 1] = space[i][5 - j][k];

                        }
                        space[i][5 - j][0] = 1;
                    }

                }
            }
        }

    }

    void updateAlt2() {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                int b = level.base[j][i];
                if (b == 5) {

                    if (!grestart2) {
                        for (int k = 0; k < 23; k++) {
                            space[i][5 - j][k] = space[i][5 - j][k + 1];
                        }
                    } else {
                        for (int k = 22; k > -1; k--) {
                            space[i][5 - j][k + 1] = space[i][5 - j][k];

                        }
                        space[i][5 - j][0] = 1;
                    }

                }
            }
        }
    }

    void updateAlt3() {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                int b = level.base[j][i];
                if (b == 6) {

                    if (!grestart3) {
                        for (int k = 0; k < 23; k++) {
                            space[i][5 - j][k] = space[i][5 - j][k + 1];

                        }
                    } else {
                        for (int k = 22; k > -1; k--) {
                            space[i][5 - j][k + 1] = space[i][5 - j][k];

                        }
                        space[i][5 - j][0] = 1;
                    }

                }
            }
        }
    }

    public Vector2 basechange(Vector2 Char) {

        Vector2 vv = new Vector2(gamma * Char.x + alpha * Char.y, cappa * Char.x + beta * Char.y);

        return vv;
    }

    public Vector2 WorldToScreen(float x, float y, float z) {

        float[] res = new float[]{0f, 0f, 0f, 0f};

        GLU.gluProject(x, y, z, (float[]) identityMatrix, 0, projectionMatrix, 0, screen, 0, res, 0);

        // gluProject returns window pixels, and this maps them back to -1..1. For example,
        // res[0]=width/2 gives 0.
        float scaledX = (2.0f * res[0] / (float) screen[2]) - 1.0f;
        float scaledY = (2.0f * res[1] / (float) screen[3]) - 1.0f;
        return new Vector2(scaledX, scaledY);
    }

    /**
     * The tens digit is drawn at x and the ones digit at x + a, using a strip of 10 glyphs each
     * 0.1 wide. For example, 47 uses u 0.4-0.5 and then u 0.7-0.8. A value of 100 or more pushes
     * the tens u past 1.
     */
    public void writedoubledigits(int i, float x, float y, float a, float b, float c) {
        textureProgram.setTexture(numbers);
        int px, py;
        px = i % 10;
        py = i / 10;

        float u1 = py * 0.1f;
        float u2 = u1 + 1 / 10f;
        float v1 = 0f;
        float v2 = 1f;

        sp.drawSprite(x, y, 0, b, c, u1, u2, v2, v1);

        px = i % 10;
        py = i / 10;
        u1 = px * 0.1f;
        u2 = u1 + 1 / 10f;
        v1 = 0f;
        v2 = 1f;

        sp.drawSprite(x + a, y, 0, b, c, u1, u2, v2, v1);
    }

    public void writedigits(int i, float x, float y, float a, float b, float c) {
        textureProgram.setTexture(nums);
        int px, py;
        px = i % 10;
        py = i / 10;

        float u1 = py * 0.1f;
        float u2 = u1 + 1 / 10f;
        float v1 = 0f;
        float v2 = 1f;

        sp.drawSprite(x, y, 0, b, c, u1, u2, v2, v1);

        px = i % 10;
        py = i / 10;
        u1 = px * 0.1f;
        u2 = u1 + 1 / 10f;
        v1 = 0f;
        v2 = 1f;

        sp.drawSprite(x + a, y, 0, b, c, u1, u2, v2, v1);
    }

    public Vector2 stow(float x, float y, float z) {
        float[] res = new float[]{0f, 0f, 0f, 0f};

        // This reverses WorldToScreen with the same matrices and keeps only x and y.
        GLU.gluUnProject(x, y, z, (float[]) identityMatrix, 0, projectionMatrix, 0, screen, 0, res, 0);
        return new Vector2(res[0], res[1]);

    }

    public Vector2 WorldToSpaceScreen(float x, float y, float z) {

        Vector2 v1 = WorldToScreen(x, y, z);

        v1.x *= bigw / 2;
        // x is scaled by bigw/2 (≈1.414) and y by ≈bigh/2, so normalized device coordinates become
        // ortho-box units.
        v1.y *= 1.6666666f;

        return v1;

    }

    /**
     * With k == 0, the result is true only when the base cell is nonzero. With k > 0, it is true
     * only when the cell below is 1, 5 or 7. There is no upper bound check on k.
     */
    public boolean hasSolidBase(int i, int j, int k) {
        if ((i < 6 && j < 6 && i > -1 && j > -1 && k > -1)) {

            if ((k != 0 || level.base[5 - j][i] == 0)
                    && (k <= 0
                    || (spacesimp[i][j][k - 1] != 1 && spacesimp[i][j][k - 1] != 7
                    && spacesimp[i][j][k - 1] != 5))) {

                return false;
            }
            return true;

        }
        return false;
    }

    /**
     * This reports the cell at k-1, the one beneath level k. It is only valid for k from 1 to 23
     * and is false otherwise.
     */
    public boolean isSolid(int i, int j, int k) {
        if (i < 6 && j < 6 && i > -1 && j > -1 && k < 24 && k > 0) {

            if (spacesimp[i][j][k - 1] != 0) {
                return true;
            }
            return false;
        }

        return false;

    }

    float sign(Vector2 p1, Vector2 p2, Vector2 p3) {
        return (p1.x - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (p1.y - p3.y);
    }

    boolean PointInTriangle(Vector2 pt, Vector2 v1, Vector2 v2, Vector2 v3) {
        boolean b1, b2, b3;

        // A point is inside when all three cross products share a sign, so either winding works. A
        // zero counts as non-negative, so points on an edge depend on the winding.
        b1 = sign(pt, v1, v2) < 0.0f;
        b2 = sign(pt, v2, v3) < 0.0f;
        b3 = sign(pt, v3, v1) < 0.0f;

        return ((b1 == b2) && (b2 == b3));
    }

    boolean PointInCircle(float x, float y, float xc, float yc, float r) {
        Vector2 v = new Vector2(x - xc, y - yc);
        // The comparison is strict, so points exactly on the circle are outside.
        if (v.len() < r) {
            return true;
        }
        return false;
    }

    /**
     * The i axis is mirrored (5 - ...), and sx and sy choose ceil or floor. The result is built as
     * (j, i, k). k is the nearest HUNIT layer above Zsurface, so z = Zsurface + 0.16 gives k=1.
     */
    public Tierce gridPos(float x, float y, float z, float ox, float oy, boolean sx, boolean sy) {
        int i, j, k;

        if (sx) {
            i = 5 - (int) Math.ceil((x + ox) / UNIT);
        } else {
            i = 5 - (int) Math.floor((x + ox) / UNIT);
        }

        if (sy) {
            j = (int) Math.floor((y + oy) / UNIT);
        } else {
            j = (int) Math.ceil((y + oy) / UNIT);
        }

        k = Math.round((z - Zsurface) / HUNIT);

        Tierce t = new Tierce(j, i, k);
        return t;
    }

    /**
     * This floors on all three axes with no mirroring, and it is also returned as (j, i, k).
     */
    public Tierce absGridPos(float x, float y, float z, float ox, float oy) {
        int i, j, k;

        i = (int) Math.floor((x + ox) / UNIT);
        j = (int) Math.floor((y + oy) / UNIT);

        k = (int) Math.floor((z - Zsurface) / HUNIT);

        Tierce t = new Tierce(j, i, k);
        return t;
    }

    public boolean isGlisse(int o) {
        return o < 50 && o > 39;
    }

    /**
     * Besides the shared solid codes, each neighbour direction also accepts its own pair of codes:
     * 22/32, 20/30, 23/33 or 21/31. i, j and k must already be in range.
     */
    public boolean hasSolidNear(int i, int j, int k) {
        boolean b = false;
        if (i > 0) {
            if (spacesimp[i - 1][j][k] == 1 || spacesimp[i - 1][j][k] == 5
                    || isGlisse(spacesimp[i - 1][j][k]) || spacesimp[i - 1][j][k] == 3
                    || spacesimp[i - 1][j][k] == 7 || spacesimp[i - 1][j][k] == 22
                    || spacesimp[i - 1][j][k] == 32) {
                b = true;
            }
        }
        if (i < 5) {
            if (spacesimp[i + 1][j][k] == 1 || spacesimp[i + 1][j][k] == 5
                    || isGlisse(spacesimp[i + 1][j][k]) || spacesimp[i + 1][j][k] == 3
                    || spacesimp[i + 1][j][k] == 7 || spacesimp[i + 1][j][k] == 20
                    || spacesimp[i + 1][j][k] == 30) {
                b = true;
            }
        }
        if (j > 0) {
            if (spacesimp[i][j - 1][k] == 1 || spacesimp[i][j - 1][k] == 5
                    || isGlisse(spacesimp[i][j - 1][k]) || spacesimp[i][j - 1][k] == 3
                    || spacesimp[i][j - 1][k] == 7 || spacesimp[i][j - 1][k] == 23
                    || spacesimp[i][j - 1][k] == 33) {
                b = true;
            }
        }
        if (j < 5) {
            if (spacesimp[i][j + 1][k] == 1 || spacesimp[i][j + 1][k] == 5
                    || isGlisse(spacesimp[i][j + 1][k]) || spacesimp[i][j + 1][k] == 3
                    || spacesimp[i][j + 1][k] == 7 || spacesimp[i][j + 1][k] == 21
                    || spacesimp[i][j + 1][k] == 31) {
                b = true;
            }
        }

        return b;
    }

    public boolean hasElevatorBase(int i, int j, int k) {
        // k == 0 short-circuits, so spacesimp is never read at index -1.
        if (k == 0 || (spacesimp[i][j][k - 1] == 3 && spacesimp[i][j][k] == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Glyphs are indexed from 'A' on a 16-by-2 atlas, with the space mapped to cell 31. 'C' gives
     * u 0.125-0.1875 in the top half, and 'Q' starts the bottom half. The text is right-aligned
     * ending at x. When s is set, it shifts right by sx*(len+1)/2 - 1.
     */
    void write(float x, float y, String a, float sx, float sy, boolean s) {
        int u = 0;
        float u1, u2, v1, v2;
        float xnew;

        for (int i = a.length(); i > 0; i--) {
            xnew = x - i * sx;
            if (s) {
                float o = (-sx * (a.length() + 1)) / 2;
                float p = 1;
                xnew = xnew - (o + p);
            }
            u = (int) a.charAt(a.length() - i) - 65;
            if (a.charAt(a.length() - i) == ' ') {
                u = 31;
            }
            if (u < 16) {
                u1 = (float) u / 16;
            } else {
                u1 = (float) (u - 16) / 16;
            }
            u2 = u1 + (float) 1 / 16;
            if (u < 16) {
                v1 = 0;
                v2 = (float) 8 / 16;
            } else {
                v1 = (float) 8 / 16;
                v2 = (float) 16 / 16;
            }
            textureProgram.setUniforms(projectionMatrix, font1);
            sp.drawSprite(xnew, y, -0.1f, sx, sy, u1, u2, v2, v1);
            // The batch ends after every glyph, so each glyph uses the uniforms set just before
            // it.
            sp.endBatch2(textureProgram);
        }
    }

    void writemiddle(float x, float y, String a, float sx, float sy, boolean s) {
        int u = 0;
        float u1, u2, v1, v2;
        float xnew;
        for (int i = 0; i < a.length(); i++) {
            // The text is centred on x. Three glyphs with sx=0.1 land at x-0.1, x and x+0.1.
            xnew = x - (a.length() - 1) * sx / 2 + i * sx;

            u = (int) a.charAt(i) - 65;
            if (a.charAt(i) == ' ') {
                u = 31;
            }
            if (u < 16) {
                u1 = (float) u / 16;
            } else {
                u1 = (float) (u - 16) / 16;
            }
            u2 = u1 + (float) 1 / 16;
            if (u < 16) {
                v1 = 0;
                v2 = (float) 8 / 16;
            } else {
                v1 = (float) 8 / 16;
                v2 = (float) 16 / 16;
            }
            textureProgram.setUniforms(projectionMatrix, font1);
            sp.drawSprite(xnew, y, -0.1f, sx, sy, u1, u2, v2, v1);
            sp.endBatch2(textureProgram);

        }
    }

    /**
     * This emits Java source text from bitmap pixels. -16777216 is opaque black and -1 is opaque
     * white, and any other colour adds nothing to its row. Columns 0-5 give the grilles with black
     * as 1. Columns 7-12 give base with black as 0.
     */
    String readLevel(int h) {
        String level = "= new int[][]{";
        String s1 = "grille1";
        String s2 = "grille2";

        for (int j = h + 6; j > h; j--) {
            String g = "\n";
            if (j < h + 6) {
                level += ",";
            }
            g += "{";
            for (int i = 0; i < 6; i++) {

                int p = mBitmap.getPixel(i, j);
                if (-16777216 == p) {
                    if (i > 0) {
                        g += ",1";
                    } else {
                        g += 1;
                    }
                }
                if (-1 == p) {
                    if (i > 0) {
                        g += ",0";
                    } else {
                        g += 0;
                    }
                }
            }
            g += "}";
            level += g + "," + g;
            if (j == h + 1) {
                level += "};";
            }
        }
        s1 += level;
        s2 += level;

        level = "{";
        for (int j = h + 1; j < h + 7; j++) {
            if (j > h + 1) {
                level += ",\n{";
            } else {
                level += "\n{";
            }
            for (int i = 7; i < 13; i++) {
                int p = mBitmap.getPixel(i, j);
                if (-16777216 == p) {
                    if (i > 7) {
                        level += ",0";
                    } else {
                        level += 0;
                    }
                }
                if (-1 == p) {
                    if (i > 7) {
                        level += ",1";
                    } else {
                        level += 1;
                    }
                }
            }
            if (j > h + 5) {
                level += "}};";
            } else {
                level += "}";
            }
        }
        String base = "base" + " = new int[][]" + level;
        String Result = s1 + "\n" + s2 + "\n" + base;

        return Result;

    }

    void writeshine(float x, float y, String a, float sx, float sy, boolean s) {
        int u = 0;
        float u1, u2, v1, v2;
        float xnew;

        for (int i = a.length(); i > 0; i--) {
            xnew = x - i * sx;
            if (s) {
                float o = (-sx * (a.length() + 1)) / 2;
                float p = 1;
                xnew = xnew - (o + p);
            }
            u = (int) a.charAt(a.length() - i) - 65;
            if (a.charAt(a.length() - i) == ' ') {
                u = 31;
            }
            if (u < 16) {
                u1 = (float) u / 16;
            } else {
                u1 = (float) (u - 16) / 16;
            }
            u2 = u1 + (float) 1 / 16;
            if (u < 16) {
                v1 = 0;
                v2 = (float) 8 / 16;
            } else {
                v1 = (float) 8 / 16;
                v2 = (float) 16 / 16;
            }
            textureProgram.setUniforms(projectionMatrix, fontshine);
            sp.drawSprite(xnew, y, -0.1f, sx, sy, u1, u2, v2, v1);
            sp.endBatch2(textureProgram);
        }
    }

    void writePar(float x, float y, String a, float sx, float sy, int cut) {

        int u = 0;
        float u1, u2, v1, v2;

        int j;
        for (int i = 0; i < a.length(); i++) {
            j = i % cut;
            u = i / cut;

            float yk = y - u * sy;
            float xnew = j * sx + x - (cut / 2) * sx + sx;
            u = (int) a.charAt(i) - 65;
            if (a.charAt(i) == ' ') {
                u = 31;
            }
            if (u < 16) {
                u1 = (float) u / 16;
            } else {
                u1 = (float) (u - 16) / 16;
            }
            u2 = u1 + (float) 1 / 16;
            if (u < 16) {
                v1 = 0;
                v2 = (float) 8 / 16;
            } else {
                v1 = (float) 8 / 16;
                v2 = (float) 16 / 16;
            }
            textureProgram.setUniforms(projectionMatrix, font1);
            sp.drawSprite(xnew, yk, -0.1f, sx, sy, u1, u2, v2, v1);
            sp.endBatch2(textureProgram);
        }
    }
}
