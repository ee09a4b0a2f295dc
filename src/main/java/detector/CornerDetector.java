/*
 * Finds the four corners of a dark region in a `PixelMatrix`. It starts from a small window around
 * a seed point, by default the image centre. `detectCorners` pushes each side of the window
 * outward until every side lies on a row or column with no dark pixel. It then walks diagonal
 * segments inward from each corner of that box to find the nearest dark pixel.
 * `containsDarkInRange` and `findDarkPointOnSegment` are the pixel probes it uses. Any failure,
 * such as the box reaching the image edge or a corner with no dark pixel, is signalled by throwing
 * `HostSelectionPresenter.NOT_FOUND`.
 */
package detector;

import app.util.FormUtils;

import scan.FieldType;
import scan.HostSelectionPresenter;

import image.PixelMatrix;

public final class CornerDetector {
    /**
     * The bounds fields are inclusive pixel coordinates of the starting window; `heightLimit` and
     * `widthLimit` cache the image size for the edge checks.
     */
    public final int maxX;
    public final int maxY;
    public final PixelMatrix matrix;
    public final int minX;
    public final int minY;
    public final int heightLimit;
    public final int widthLimit;

    public CornerDetector(PixelMatrix image) throws HostSelectionPresenter {
        this(image, 10, image.width / 2, image.height / 2);
    }

    /**
     * Centres a window of `initSize` on (x, y) using integer half size. For example, a 100x80
     * image with the default size 10 and centre (50, 40) gives x 45..55 and y 35..45. Throws at
     * once if the window does not fit inside the image.
     */
    public CornerDetector(PixelMatrix image, int initSize, int x, int y) throws HostSelectionPresenter {
        int halfsize = initSize / 2;
        this.matrix = image;
        this.heightLimit = image.height;
        this.widthLimit = image.width;
        this.minX = x - halfsize;
        this.maxX = x + halfsize;
        this.minY = y - halfsize;
        this.maxY = y + halfsize;
        if (this.minY < 0 || this.minX < 0 || this.maxY >= this.heightLimit || this.maxX >= this.widthLimit) {
            throw HostSelectionPresenter.NOT_FOUND;
        }
    }

    /**
     * Scans `init..max` inclusive along one line and stops at the first dark pixel. When `hor` is
     * true, `fix` is the row and `i` the x coordinate; otherwise `fix` is the column and `i` the y
     * coordinate.
     */
    public final boolean containsDarkInRange(int init, int max, int fix, boolean hor) {
        int i = init;
        while (i <= max) {
            if (!(!hor ? this.matrix.get(fix,i) : this.matrix.get(i, fix))) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Works on local copies of the bounds, so the detector's own fields stay at the starting
     * window and the method can be called again.
     */
    public final FieldType[] detectCorners() throws HostSelectionPresenter {

        int maxX = this.maxX;
        int maxY = this.maxY;
        int minX = this.minX;
        int minY = this.minY;

        boolean foundRight = false;
        boolean foundBottom = false;
        boolean foundLeft = false;
        boolean foundTop = false;
        boolean sizeExceeded = false;

        boolean grown = true;

        // pushes every border outwards while it still touches dark pixels
        while (grown) {
            // Another full pass runs only if some side moved onto dark pixels. It ends once all
            // four sides sit on clear lines.
            grown = false;

            boolean rightDark = true;
            // Before a side has touched any dark pixel it keeps stepping outward even over clear
            // lines. After that it moves only while its line is dark. A side that never meets a
            // dark pixel therefore runs to the image edge and ends in NOT_FOUND.
            while ((rightDark || !foundRight) && maxX < this.widthLimit) {
                rightDark = containsDarkInRange(minY, maxY, maxX, false);
                if (rightDark) {
                    ++maxX;
                    foundRight = true;
                    grown = true;
                } else if (!foundRight) {
                    ++maxX;
                }
            }
            // Reaching the image boundary on any side abandons the search; the remaining sides are
            // not tried.
            if (maxX >= this.widthLimit) {
                sizeExceeded = true;
                break;
            }

            boolean bottomDark = true;
            while ((bottomDark || !foundBottom) && maxY < this.heightLimit) {
                bottomDark = containsDarkInRange(minX, maxX, maxY, true);
                if (bottomDark) {
                    ++maxY;
                    foundBottom = true;
                    grown = true;
                } else if (!foundBottom) {
                    ++maxY;
                }
            }
            if (maxY >= this.heightLimit) {
                sizeExceeded = true;
                break;
            }

            boolean leftDark = true;
            while ((leftDark || !foundLeft) && minX >= 0) {
                leftDark = containsDarkInRange(minY, maxY, minX, false);
                if (leftDark) {
                    --minX;
                    foundLeft = true;
                    grown = true;
                } else if (!foundLeft) {
                    --minX;
                }
            }
            if (minX < 0) {
                sizeExceeded = true;
                break;
            }

            boolean topDark = true;
            while ((topDark || !foundTop) && minY >= 0) {
                topDark = containsDarkInRange(minX, maxX, minY, true);
                if (topDark) {
                    --minY;
                    grown = true;
                    foundTop = true;
                } else if (!foundTop) {
                    --minY;
                }
            }
            if (minY < 0) {
                sizeExceeded = true;
                break;
            }
        }

        if (sizeExceeded) {
            throw HostSelectionPresenter.NOT_FOUND;
        }

        // The box width caps the diagonal probe length. Each corner search tries segments of
        // length i = 1, 2, ... cutting across that corner, so the first hit is the dark pixel
        // closest to the corner along a diagonal.
        int size2 = maxX - minX;
        FieldType leftTop = null;

        int i;
        for(i = 1; leftTop == null && i < size2; ++i) {
            leftTop = this.findDarkPointOnSegment((float)minX, (float)(maxY - i), (float)(minX + i), (float)maxY);
        }

        if (leftTop == null) {
            throw HostSelectionPresenter.NOT_FOUND;
        }

        FieldType leftBottom = null;

        for(i = 1; leftBottom == null && i < size2; ++i) {
            leftBottom = this.findDarkPointOnSegment((float)minX, (float)(minY + i), (float)(minX + i), (float)minY);
        }

        if (leftBottom == null) {
            throw HostSelectionPresenter.NOT_FOUND;
        }

        FieldType rightBottom = null;

        for(i = 1; rightBottom == null && i < size2; ++i) {
            rightBottom = this.findDarkPointOnSegment((float)maxX, (float)(minY + i), (float)(maxX - i), (float)minY);
        }

        if (rightBottom == null) {
            throw HostSelectionPresenter.NOT_FOUND;
        }

        FieldType rightTop = null;

        for(i = 1; rightTop == null && i < size2; ++i) {
            rightTop = this.findDarkPointOnSegment((float)maxX, (float)(maxY - i), (float)(maxX - i), (float)maxY);
        }

        if (rightTop == null) {
            throw HostSelectionPresenter.NOT_FOUND;
        }

        // The branch depends on whether the `rightTop` hit lies in the left half of the image;
        // with width 100, an x below 50 takes the first branch. Both branches move each point one
        // pixel, with different signs per branch.
        if (rightTop.x < (float)this.widthLimit / 2.0F) {
            return new FieldType[]{
                    new FieldType(leftBottom.x - 1.0F, leftBottom.y + 1.0F),
                    new FieldType(leftTop.x + 1.0F, leftTop.y + 1.0F),
                    new FieldType(rightBottom.x - 1.0F, rightBottom.y - 1.0F),
                    new FieldType(rightTop.x + 1.0F, rightTop.y - 1.0F)};
        } else {
            return new FieldType[]{
                    new FieldType(leftBottom.x + 1.0F, leftBottom.y + 1.0F),
                    new FieldType(leftTop.x + 1.0F, leftTop.y - 1.0F),
                    new FieldType(rightBottom.x - 1.0F, rightBottom.y + 1.0F),
                    new FieldType(rightTop.x - 1.0F, rightTop.y - 1.0F)};
        }
    }

    public final FieldType findDarkPointOnSegment(float startX, float startY, float finishX, float finishY) {
        // The number of samples is the segment length rounded by `FormUtils.roundHalfUp`. Each
        // step advances one sample of the segment along both axes.
        int dim = FormUtils.roundHalfUp(FormUtils.distance(startX, startY, finishX, finishY));
        float dx = (float)(finishX - startX) / (float)dim;
        float dy = (float)(finishY - startY) / (float)dim;

        // Samples run from the start point toward the finish; `i` stops at `dim - 1`, so the
        // finish point itself is never tested. Null means no dark pixel was found.
        for(int i = 0; i < dim; ++i) {

            int x = FormUtils.roundHalfUp((float)i * dx + startX);
            int y = FormUtils.roundHalfUp((float)i * dy + startY);
            if (this.matrix.get(x,y)) {
                return new FieldType((float)x, (float)y);
            }
        }

        return null;
    }
}
