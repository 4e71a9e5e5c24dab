/*
 * Finds the four corners of a dark shape in a bit matrix. It grows a box from a starting square
 * until every side rests on an all-white line, then walks diagonals inward from each box corner to
 * the first black pixel. detect does the growing with containsBlackRun and the corner search with
 * getBlackPointOnSegment, and expandCorners shifts the four hits by one pixel. Failure at any
 * stage surfaces as NotFoundException, rethrown unwrapped.
 */
package unnamed;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.ResultPoint;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.detector.MathUtils;

public final class Detector {

  public final BitMatrix image;
  public final int height;
  public final int width;
  /**
   * These are the inclusive sides of the starting square. detect copies them into locals, so the
   * fields never change and detect can run again.
   */
  public final int left;
  public final int right;
  public final int top;
  public final int bottom;

  public Detector(BitMatrix image) {
    // The default start is a 10-pixel square at the image centre. For a 100x100 image this gives
    // left 45, right 55, top 45 and bottom 55.
    this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
  }

  public Detector(BitMatrix image, int initSize, int x, int y) {
    try {
      this.image = image;
      height = image.getHeight();
      width = image.getWidth();
      int halfSize = initSize / 2;
      left = x - halfSize;
      right = x + halfSize;
      top = y - halfSize;
      bottom = y + halfSize;

      // The square must lie fully inside the image. right and bottom are tested with >= because
      // they are used directly as pixel indices.
      if (top < 0 || left < 0 || bottom >= height || right >= width) {
        throw NotFoundException.getNotFoundInstance();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public ResultPoint[] detect() {
    try {
      int left = this.left;
      int right = this.right;
      int top = this.top;
      int bottom = this.bottom;

      boolean sizeExceeded = false;
      boolean aBlackPointFoundOnBorder = true;
      boolean atLeastOneBlackPointFoundOnBorder = false;

      boolean atLeastOneBlackPointFoundOnRight = false;
      boolean atLeastOneBlackPointFoundOnBottom = false;
      boolean atLeastOneBlackPointFoundOnLeft = false;
      boolean atLeastOneBlackPointFoundOnTop = false;

      int width = this.width;
      int height = this.height;
      // Each pass pushes the sides out in the order right, bottom, left, top. Passes repeat until
      // one whole pass finds no black on any side.
      while (aBlackPointFoundOnBorder) {

        aBlackPointFoundOnBorder = false;

        boolean rightBorderNotWhite = true;
        // 扫描顶部到底部的线并增加右侧直到遇到白色
        while ((rightBorderNotWhite || !atLeastOneBlackPointFoundOnRight) && right < width) {
          rightBorderNotWhite = containsBlackRun(top, bottom, right, false);
          if (rightBorderNotWhite) {
            right++;
            aBlackPointFoundOnBorder = true;
            atLeastOneBlackPointFoundOnRight = true;
          }
          else if (!atLeastOneBlackPointFoundOnRight) {
            right++;
          }
        }

        // A side that reaches the image edge ends the growing, and through sizeExceeded the call
        // ends in NotFoundException.
        if (right >= width) {
          sizeExceeded = true;
          break;
        }

        boolean bottomBorderNotWhite = true;
        // 扫描左侧到右侧的线并增加底部直到遇到白色
        while ((bottomBorderNotWhite || !atLeastOneBlackPointFoundOnBottom) && bottom < height) {
          bottomBorderNotWhite = containsBlackRun(left, right, bottom, true);
          if (bottomBorderNotWhite) {
            bottom++;
            aBlackPointFoundOnBorder = true;
            atLeastOneBlackPointFoundOnBottom = true;
          }
          else if (!atLeastOneBlackPointFoundOnBottom) {
            bottom++;
          }
        }

        if (bottom >= height) {
          sizeExceeded = true;
          break;
        }

        boolean leftBorderNotWhite = true;
        // 扫描底部到顶部以及从右向左，直到遇到最大的左边白色
        while ((leftBorderNotWhite || !atLeastOneBlackPointFoundOnLeft) && left >= 0) {
          leftBorderNotWhite = containsBlackRun(top, bottom, left, false);
          if (leftBorderNotWhite) {
            left--;
            aBlackPointFoundOnBorder = true;
            atLeastOneBlackPointFoundOnLeft = true;
          }
          else if (!atLeastOneBlackPointFoundOnLeft) {
            left--;
          }
        }

        if (left < 0) {
          sizeExceeded = true;
          break;
        }

        boolean topBorderNotWhite = true;
        // 从底部扫描到顶部，直到遇到顶部最远的白色
        while ((topBorderNotWhite || !atLeastOneBlackPointFoundOnTop) && top >= 0) {
          topBorderNotWhite = containsBlackRun(left, right, top, true);
          if (topBorderNotWhite) {
            top--;
            aBlackPointFoundOnBorder = true;
            atLeastOneBlackPointFoundOnTop = true;
          }
          else if (!atLeastOneBlackPointFoundOnTop) {
            top--;
          }
        }

        if (top < 0) {
          sizeExceeded = true;
          break;
        }

        if (aBlackPointFoundOnBorder) {
          atLeastOneBlackPointFoundOnBorder = true;
        }

      }

      if (!sizeExceeded && atLeastOneBlackPointFoundOnBorder) {

        // The box width bounds the diagonal offset i for all four corners, whatever the box
        // height.
        int maxSize = right - left;

        ResultPoint z = null;
        // 在四条边之一中找到找到一个黑点
        for (int i = 1; i < maxSize; i++) {
          z = getBlackPointOnSegment(left, bottom - i, left + i, bottom);
          if (z != null) {
            break;
          }
        }

        if (z == null) {
          throw NotFoundException.getNotFoundInstance();
        }

        // The same walk from the top-left corner gives t, from the top-right gives x and from the
        // bottom-right gives y. A corner with no hit ends in NotFoundException.
        ResultPoint t = null;
        //查看对角
        for (int i = 1; i < maxSize; i++) {
          t = getBlackPointOnSegment(left, top + i, left + i, top);
          if (t != null) {
            break;
          }
        }

        if (t == null) {
          throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint x = null;
        // 继续查看对角
        for (int i = 1; i < maxSize; i++) {
          x = getBlackPointOnSegment(right, top + i, right - i, top);
          if (x != null) {
            break;
          }
        }

        if (x == null) {
          throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint y = null;
        //最后一组
        for (int i = 1; i < maxSize; i++) {
          y = getBlackPointOnSegment(right, bottom - i, right - i, bottom);
          if (y != null) {
            break;
          }
        }

        if (y == null) {
          throw NotFoundException.getNotFoundInstance();
        }
        // Passes y first to match the parameter order. The result lists the top-left, bottom-left,
        // top-right and bottom-right points.
        return expandCorners(y, z, x, t);

      }
      throw NotFoundException.getNotFoundInstance();
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public final ResultPoint getBlackPointOnSegment(float aX,
                                                 float aY,
                                                 float bX,
                                                 float bY) {
    // The sample count is the rounded segment length, and samples run from a toward b, including a
    // but excluding b. For the i=3 diagonal the length is about 4.24, so 4 points are tried. A
    // zero length skips the loop and returns null.
    int dist = MathUtils.round(MathUtils.distance(aX, aY, bX, bY));
    float xStep = (bX - aX) / dist;
    float yStep = (bY - aY) / dist;
    BitMatrix image = this.image;

    for (int i = 0; i < dist; i++) {
      int x = MathUtils.round(aX + i * xStep);
      int y = MathUtils.round(aY + i * yStep);
      if (image.get(x, y)) {
        return new ResultPoint(x, y);
      }
    }
    return null;
  }

  public final ResultPoint[] expandCorners(ResultPoint y,
                                          ResultPoint z,
                                          ResultPoint x,
                                          ResultPoint t) {
    float zx = z.getX();
    float zy = z.getY();
    float tx = t.getX();
    float ty = t.getY();
    float xx = x.getX();
    float xy = x.getY();
    float yx = y.getX();
    float yy = y.getY();

    // The shift pattern depends only on whether y lies in the left half of the image. With width
    // 100, yx 60 selects the second pattern.
    if (yx < width / 2.0f) {
      return new ResultPoint[]{
          new ResultPoint(tx - 1, ty + 1),
          new ResultPoint(zx + 1, zy + 1),
          new ResultPoint(xx - 1, xy - 1),
          new ResultPoint(yx + 1, yy - 1),
      };
    }
    else {
      return new ResultPoint[]{
          new ResultPoint(tx + 1, ty + 1),
          new ResultPoint(zx + 1, zy - 1),
          new ResultPoint(xx - 1, xy + 1),
          new ResultPoint(yx - 1, yy - 1),
      };
    }
  }

  /**
   * @param a          一个端点（包含）
   * @param b          另一端（包含）
   * @param fixed      水平方向（如果水平）或垂直方向（如果垂直）的固定坐标
   * @param horizontal 如果是水平扫描，则为true，如果是垂直扫描，则为false
   * @return 如果有黑色，则为真
   */
  public final boolean containsBlackRun(int a, int b, int fixed, boolean horizontal) {
    // Returns at the first black pixel, so an all-white line costs b - a + 1 lookups.
    if (horizontal) {
      for (int x = a; x <= b; x++) {
        if (image.get(x, fixed)) {
          return true;
        }
      }
    }
    else {
      for (int y = a; y <= b; y++) {
        if (image.get(fixed, y)) {
          return true;
        }
      }
    }

    return false;
  }

  // 不包装地重新抛出受检异常
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast lets callers infer T as RuntimeException, so checked exceptions such as
    // NotFoundException leave without a throws clause. Callers write throw rethrow(...) so the
    // compiler sees that path end.
    throw (T) thrown;
  }

}
