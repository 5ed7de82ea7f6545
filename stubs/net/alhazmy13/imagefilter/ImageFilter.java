// Stand-in for the ImageFilter library (net.alhazmy13.imagefilter): plain per-pixel effects of
// its own on ARGB pixel arrays; applyFilter returns a new bitmap and leaves the source untouched.
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Random;

public class ImageFilter {

    /**
     * This stub's Filter enum lacks some constants that the ImageFilter library defines, such as
     * RELIEF, NEON, INVERT, GAUSSIAN_BLUR and GOTHAM, so code that names them compiles against the
     * library but not against this stub.
     */
    public enum Filter { GRAY, OLD, SKETCH, AVERAGE_BLUR, MOTION_BLUR, BLOCK, SHARPEN, LIGHT, LOMO, HDR, SOFT_GLOW, OIL, PIXELATE, TV }

    /**
     * Options: AVERAGE_BLUR (int radius), MOTION_BLUR (int size, int direction: 0 horizontal,
     * 1 vertical, 2 and 3 diagonal), LIGHT (int centreX, int centreY, int radius), LOMO (double
     * radius), SOFT_GLOW (double strength 0..1), OIL (int radius), PIXELATE (int block size).
     */
    public static Bitmap applyFilter(Bitmap src, Filter filter, Object... options) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = new int[w * h], o = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        switch (filter) {
            case GRAY:
                for (int i = 0; i < p.length; i++) {
                    int l = lum(p[i]);
                    o[i] = argb(p[i] >>> 24, l, l, l);
                }
                break;
            case OLD:
                for (int i = 0; i < p.length; i++) {
                    int r = red(p[i]), g = green(p[i]), b = blue(p[i]);
                    o[i] = argb(p[i] >>> 24, (int) (.393 * r + .769 * g + .189 * b),
                            (int) (.349 * r + .686 * g + .168 * b), (int) (.272 * r + .534 * g + .131 * b));
                }
                break;
            case SKETCH: {
                // Colour dodge of the gray image with its blurred negative: edges stay dark.
                int[] inv = new int[p.length];
                for (int i = 0; i < p.length; i++) {
                    int n = 255 - lum(p[i]);
                    inv[i] = argb(255, n, n, n);
                }
                int[] bl = blur(inv, w, h, 3);
                for (int i = 0; i < p.length; i++) {
                    int l = lum(p[i]), b = blue(bl[i]);
                    int s = b >= 255 ? 255 : Math.min(255, l * 255 / (255 - b));
                    o[i] = argb(p[i] >>> 24, s, s, s);
                }
                break;
            }
            case AVERAGE_BLUR:
                o = blur(p, w, h, num(options, 0).intValue());
                break;
            case MOTION_BLUR: {
                int size = Math.max(1, num(options, 0).intValue()), dir = num(options, 1).intValue() & 3;
                int dx = dir == 1 ? 0 : 1, dy = dir == 0 ? 0 : (dir == 3 ? -1 : 1);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int a = 0, r = 0, g = 0, b = 0;
                        for (int k = 0; k < size; k++) {
                            int c = p[clamp(y - k * dy, h) * w + clamp(x - k * dx, w)];
                            a += c >>> 24; r += red(c); g += green(c); b += blue(c);
                        }
                        o[y * w + x] = argb(a / size, r / size, g / size, b / size);
                    }
                }
                break;
            }
            case BLOCK:
                for (int i = 0; i < p.length; i++) {
                    int v = lum(p[i]) < 128 ? 0 : 255;
                    o[i] = argb(p[i] >>> 24, v, v, v);
                }
                break;
            case SHARPEN:
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = p[y * w + x], u = p[clamp(y - 1, h) * w + x], d = p[clamp(y + 1, h) * w + x];
                        int l = p[y * w + clamp(x - 1, w)], r = p[y * w + clamp(x + 1, w)];
                        o[y * w + x] = argb(c >>> 24, 5 * red(c) - red(u) - red(d) - red(l) - red(r),
                                5 * green(c) - green(u) - green(d) - green(l) - green(r),
                                5 * blue(c) - blue(u) - blue(d) - blue(l) - blue(r));
                    }
                }
                break;
            case LIGHT: {
                int cx = num(options, 0).intValue(), cy = num(options, 1).intValue();
                double radius = num(options, 2).doubleValue();
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = p[y * w + x];
                        double d = Math.hypot(x - cx, y - cy);
                        int add = d < radius ? (int) (150 * (1 - d / radius)) : 0;
                        o[y * w + x] = argb(c >>> 24, red(c) + add, green(c) + add, blue(c) + add);
                    }
                }
                break;
            }
            case LOMO: {
                // Vignette: darker the farther beyond the radius, down to 20% in the corners.
                double radius = num(options, 0).doubleValue(), far = Math.hypot(w / 2.0, h / 2.0);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = p[y * w + x];
                        double d = Math.hypot(x - w / 2.0, y - h / 2.0);
                        double f = d <= radius || far <= radius ? 1 : 1 - 0.8 * (d - radius) / (far - radius);
                        o[y * w + x] = argb(c >>> 24, (int) (red(c) * f), (int) (green(c) * f), (int) (blue(c) * f));
                    }
                }
                break;
            }
            case HDR: {
                // Local contrast (the image minus its blur, added back) and a 1%..99% luminance stretch.
                int[] bl = blur(p, w, h, Math.max(w, h) / 50 + 1);
                int[] hist = new int[256];
                for (int c : p) hist[lum(c)]++;
                int lo = 0, hi = 255, cut = p.length / 100;
                for (int s = 0; lo < 255 && (s += hist[lo]) <= cut; lo++) { }
                for (int s = 0; hi > 0 && (s += hist[hi]) <= cut; hi--) { }
                double k = hi > lo ? 255.0 / (hi - lo) : 1;
                int base = hi > lo ? lo : 0;
                for (int i = 0; i < p.length; i++) {
                    int c = p[i], b = bl[i];
                    o[i] = argb(c >>> 24, (int) ((2 * red(c) - red(b) - base) * k),
                            (int) ((2 * green(c) - green(b) - base) * k), (int) ((2 * blue(c) - blue(b) - base) * k));
                }
                break;
            }
            case SOFT_GLOW: {
                // The image screened with its blur, mixed in by the strength.
                double s = num(options, 0).doubleValue();
                int[] bl = blur(p, w, h, Math.max(w, h) / 40 + 2);
                for (int i = 0; i < p.length; i++) {
                    int c = p[i], b = bl[i];
                    o[i] = argb(c >>> 24, glow(red(c), red(b), s), glow(green(c), green(b), s), glow(blue(c), blue(b), s));
                }
                break;
            }
            case OIL:
                oil(p, o, w, h, num(options, 0).intValue());
                break;
            case PIXELATE: {
                int bs = Math.max(1, num(options, 0).intValue());
                for (int by = 0; by < h; by += bs) {
                    for (int bx = 0; bx < w; bx += bs) {
                        int ey = Math.min(h, by + bs), ex = Math.min(w, bx + bs), n = (ey - by) * (ex - bx);
                        int a = 0, r = 0, g = 0, b = 0;
                        for (int y = by; y < ey; y++) {
                            for (int x = bx; x < ex; x++) {
                                int c = p[y * w + x];
                                a += c >>> 24; r += red(c); g += green(c); b += blue(c);
                            }
                        }
                        int avg = argb(a / n, r / n, g / n, b / n);
                        for (int y = by; y < ey; y++) {
                            for (int x = bx; x < ex; x++) o[y * w + x] = avg;
                        }
                    }
                }
                break;
            }
            case TV: {
                // Every third row dark like a scanline, and grain on all pixels.
                Random random = new Random(w * 31L + h);
                for (int y = 0; y < h; y++) {
                    double f = y % 3 == 0 ? 0.5 : 1;
                    for (int x = 0; x < w; x++) {
                        int c = p[y * w + x], n = random.nextInt(61) - 30;
                        o[y * w + x] = argb(c >>> 24, (int) (red(c) * f) + n, (int) (green(c) * f) + n, (int) (blue(c) * f) + n);
                    }
                }
                break;
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(o, 0, w, 0, 0, w, h);
        return out;
    }

    /** Box blur of radius r: a horizontal then a vertical pass of running sums, edges clamped. */
    private static int[] blur(int[] src, int w, int h, int r) {
        int[] tmp = new int[src.length], out = new int[src.length];
        blurPass(src, tmp, w, h, r, 1, w);
        blurPass(tmp, out, h, w, r, w, 1);
        return out;
    }

    /** Blurs `lines` lines of n pixels each; step goes along a line, stride from line to line. */
    private static void blurPass(int[] in, int[] out, int n, int lines, int r, int step, int stride) {
        int d = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * stride, a = 0, red = 0, g = 0, b = 0;
            for (int k = -r; k <= r; k++) {
                int c = in[base + clamp(k, n) * step];
                a += c >>> 24; red += red(c); g += green(c); b += blue(c);
            }
            for (int i = 0; i < n; i++) {
                out[base + i * step] = argb(a / d, red / d, g / d, b / d);
                int c0 = in[base + clamp(i - r, n) * step], c1 = in[base + clamp(i + r + 1, n) * step];
                a += (c1 >>> 24) - (c0 >>> 24);
                red += red(c1) - red(c0);
                g += green(c1) - green(c0);
                b += blue(c1) - blue(c0);
            }
        }
    }

    /**
     * Oil paint: each pixel takes the mean colour of the most frequent of 20 intensity buckets in
     * its (2r+1)^2 window; the window's bucket counts slide along each row.
     */
    private static void oil(int[] p, int[] o, int w, int h, int r) {
        int[][] acc = new int[4][20]; // count, red, green, blue sums per bucket
        for (int y = 0; y < h; y++) {
            int y0 = Math.max(0, y - r), y1 = Math.min(h - 1, y + r);
            for (int[] row : acc) Arrays.fill(row, 0);
            for (int x = 0; x <= r && x < w; x++) oilColumn(p, w, x, y0, y1, 1, acc);
            for (int x = 0; x < w; x++) {
                if (x > 0) {
                    if (x - r - 1 >= 0) oilColumn(p, w, x - r - 1, y0, y1, -1, acc);
                    if (x + r < w) oilColumn(p, w, x + r, y0, y1, 1, acc);
                }
                int best = 0;
                for (int k = 1; k < 20; k++) {
                    if (acc[0][k] > acc[0][best]) best = k;
                }
                int n = acc[0][best];
                o[y * w + x] = argb(p[y * w + x] >>> 24, acc[1][best] / n, acc[2][best] / n, acc[3][best] / n);
            }
        }
    }

    private static void oilColumn(int[] p, int w, int x, int y0, int y1, int sign, int[][] acc) {
        for (int y = y0; y <= y1; y++) {
            int c = p[y * w + x], k = lum(c) * 20 / 256;
            acc[0][k] += sign;
            acc[1][k] += sign * red(c);
            acc[2][k] += sign * green(c);
            acc[3][k] += sign * blue(c);
        }
    }

    private static int glow(int c, int b, double s) {
        int screen = 255 - (255 - c) * (255 - b) / 255;
        return (int) (c + (screen - c) * s);
    }

    private static Number num(Object[] options, int i) {
        return (Number) options[i];
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }

    private static int lum(int c) {
        return (red(c) * 299 + green(c) * 587 + blue(c) * 114) / 1000;
    }

    private static int red(int c) {
        return (c >> 16) & 255;
    }

    private static int green(int c) {
        return (c >> 8) & 255;
    }

    private static int blue(int c) {
        return c & 255;
    }

    private static int argb(int a, int r, int g, int b) {
        return Math.max(0, Math.min(255, a)) << 24 | Math.max(0, Math.min(255, r)) << 16
                | Math.max(0, Math.min(255, g)) << 8 | Math.max(0, Math.min(255, b));
    }
}
