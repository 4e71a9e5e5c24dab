package unnamed;

import java.util.Map;

/**
 * 定位二维码图像并采样出其模块网格。
 *
 */
public class QrCodeDetector {

  public final BinaryImage image;
  public PointCallback resultPointCallback;

  public QrCodeDetector(BinaryImage image) {
    this.image = image;
  }

  public final DetectionResult detect(Map<DecodeHint,?> hints) throws DetectionException {
    // With no hints map there is no point callback, and null is what gets passed on to the finder
    // and alignment searches.
    resultPointCallback = hints == null ? null : (PointCallback) hints.get(DecodeHint.NEED_RESULT_POINT_CALLBACK);

    FinderPatternSearch finder = new FinderPatternSearch(image, resultPointCallback);
    FinderPatterns info = finder.find(hints);
    return processFinderInfo(info);
  }

  public final DetectionResult processFinderInfo(FinderPatterns info) throws DetectionException {

    ImagePoint topLeft = info.getFirst();
    ImagePoint topRight= info.getSecond();
    ImagePoint bottomLeft = info.getThird();

    // This is the average of the two finder-pattern edges. Anything under one pixel is rejected
    // before the dimension estimate divides by it.
    float moduleSize = estimateModuleSize(topLeft, topRight, bottomLeft);
    if (moduleSize < 1.0f) {
      throw DetectionException.getInstance();
    }
    int dimension = estimateDimension(topLeft, topRight, bottomLeft, moduleSize);
    QrVersion provisionVersion = QrVersion.forDimension(dimension);

    // Each finder centre sits 3.5 modules in from its edge, so the centres are dimension minus 7
    // modules apart. For example, a dimension of 25 gives 18.
    int modulesBetweenFPCenters = provisionVersion.getDimension() - 7;

    AlignmentPoint alignmentPattern = null;
    // Only versions with alignment pattern centers have an alignment pattern
    if (provisionVersion.getAlignmentCenters().length > 0) {
      // Guess where a "bottom right" finder pattern would have been
      float bottomRightX = topRight.getX() - topLeft.getX() + bottomLeft.getX();
      float bottomRightY = topRight.getY() - topLeft.getY() + bottomLeft.getY();

      // Estimate that alignment pattern is closer by 3 modules
      // from "bottom right" to known top left location
      float correctionToTopLeft = 1.0f - 3.0f / (float) modulesBetweenFPCenters;
      int estAlignmentX = (int) (topLeft.getX() + correctionToTopLeft * (bottomRightX - topLeft.getX()));
      int estAlignmentY = (int) (topLeft.getY() + correctionToTopLeft * (bottomRightY - topLeft.getY()));

      // Kind of arbitrary -- expand search radius before giving up
      for (int i = 4; i <= 16; i <<= 1) {
        try {
          alignmentPattern = findAlignment(moduleSize, estAlignmentX, estAlignmentY, (float) i);
          break;
        } catch (DetectionException re) {
          // try next round
        }
      }
      // If we didn't find alignment pattern... well try anyway without it
    }

    QuadTransform transform = createTransform(topLeft, topRight, bottomLeft, alignmentPattern, dimension);

    BinaryImage bits = sampleGrid(image, transform, dimension);

    // Points are listed as bottom left, top left, top right, then the alignment pattern when one
    // was found.
    ImagePoint[] points;
    if (alignmentPattern == null) {
      points = new ImagePoint[]{bottomLeft, topLeft, topRight};
    } else {
      points = new ImagePoint[]{bottomLeft, topLeft, topRight, alignmentPattern};
    }
    return new DetectionResult(bits, points);
  }

  public static QuadTransform createTransform(ImagePoint topLeft,
                                                               ImagePoint topRight,
                                                               ImagePoint bottomLeft,
                                                               ImagePoint alignmentPattern,
                                                               int dimension) {
    // The value is dimension - 3.5, the grid position of a finder centre next to the far edge. For
    // example, 21 gives 17.5, and an alignment centre sits 3 modules further in, at 14.5.
    float dimMinusThree = (float) dimension - 3.5f;
    float bottomRightX;
    float bottomRightY;
    float sourceBottomRightX;
    float sourceBottomRightY;
    if (alignmentPattern != null) {
      bottomRightX = alignmentPattern.getX();
      bottomRightY = alignmentPattern.getY();
      sourceBottomRightX = sourceBottomRightY = dimMinusThree - 3.0f;
    } else {
      // Don't have an alignment pattern, just make up the bottom-right point
      bottomRightX = (topRight.getX() - topLeft.getX()) + bottomLeft.getX();
      bottomRightY = (topRight.getY() - topLeft.getY()) + bottomLeft.getY();
      sourceBottomRightX = sourceBottomRightY = dimMinusThree;
    }

    return QuadTransform.fromQuads(
        3.5f,
        3.5f,
        dimMinusThree,
        3.5f,
        sourceBottomRightX,
        sourceBottomRightY,
        3.5f,
        dimMinusThree,
        topLeft.getX(),
        topLeft.getY(),
        topRight.getX(),
        topRight.getY(),
        bottomRightX,
        bottomRightY,
        bottomLeft.getX(),
        bottomLeft.getY());
  }

  public static BinaryImage sampleGrid(BinaryImage image,
                                                     QuadTransform transform,
                                                     int dimension) throws DetectionException {
    return ImageGridSampler.getInstance().sampleGrid(image, dimension, dimension, transform);
  }

  /**
   * This averages the centre distances in modules and adds 7. A real dimension is 4k + 1, so
   * remainder 0 rounds up, 2 rounds down and 3 throws. For example, distances of 14 and 15 give 14
   * + 7 = 21, which is kept, while 23 throws.
   */
  public static int estimateDimension(ImagePoint topLeft,
                                              ImagePoint topRight,
                                              ImagePoint bottomLeft,
                                              float moduleSize) throws DetectionException {
    int tltrCentersDimension = GeometryMath.round(ImagePoint.distance(topLeft, topRight) / moduleSize);
    int tlblCentersDimension = GeometryMath.round(ImagePoint.distance(topLeft, bottomLeft) / moduleSize);
    int dimension = ((tltrCentersDimension + tlblCentersDimension) / 2) + 7;
    switch (dimension & 0x03) { // mod 4
      case 0:
        dimension++;
        break;
      // 1? do nothing
      case 2:
        dimension--;
        break;
      case 3:
        throw DetectionException.getInstance();
    }
    return dimension;
  }

  public final float estimateModuleSize(ImagePoint topLeft,
                                          ImagePoint topRight,
                                          ImagePoint bottomLeft) {
    return (calculateModuleSizeOneWay(topLeft, topRight) + calculateModuleSizeOneWay(topLeft, bottomLeft)) / 2.0f;
  }

  /**
   * A black-white-black run out from a finder centre, taken both ways, spans 7 modules. The
   * measurement is made from each pattern toward the other, and both results are averaged.
   */
  public final float calculateModuleSizeOneWay(ImagePoint pattern, ImagePoint otherPattern) {
    float moduleSizeEst1 = sizeOfBlackWhiteBlackRunBothWays((int) pattern.getX(),
                                                    (int) pattern.getY(),
                                                    (int) otherPattern.getX(),
                                                    (int) otherPattern.getY());
    float moduleSizeEst2 = sizeOfBlackWhiteBlackRunBothWays((int) otherPattern.getX(),
                                                    (int) otherPattern.getY(),
                                                    (int) pattern.getX(),
                                                    (int) pattern.getY());
    if (Float.isNaN(moduleSizeEst1)) {
      // If we couldn't even get it forward, just assume it's 7 times the back moduleSize as an estimate
      return moduleSizeEst2 / 7.0f;
    }
    if (Float.isNaN(moduleSizeEst2)) {
      // Likewise if couldn't get it backward
      return moduleSizeEst1 / 7.0f;
    }
    // Each estimate spans seven modules; average them
    return (moduleSizeEst1 + moduleSizeEst2) / 14.0f;
  }

  /**
   * The end point is mirrored through the start so the second run crosses the other half of the
   * pattern. When the mirror leaves the image, both axes are shortened by the same scale to keep
   * the direction. For example, fromX 10 and toX 30 mirror to -10, giving a scale of 10/20 = 0.5
   * and otherToX 0.
   */
  public final float sizeOfBlackWhiteBlackRunBothWays(int fromX, int fromY, int toX, int toY) {

    float result = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);

    // Mirror the end point through the start point, clipped to the image bounds
    float scale;
    int otherToX = fromX - (toX - fromX);
    if (otherToX < 0) {
      scale = (float) fromX / (fromX - otherToX);
      otherToX = 0;
    } else if (otherToX >= image.getWidth()) {
      scale = (float) (image.getWidth() - 1 - fromX) / (otherToX - fromX);
      otherToX = image.getWidth() - 1;
    } else {
      scale = 1.0f;
    }

    int otherToY = (int) (fromY - (toY - fromY) * scale);
    float scaleY;
    if (otherToY < 0) {
      scaleY = (float) fromY / (fromY - otherToY);
      otherToY = 0;
    } else if (otherToY >= image.getHeight()) {
      scaleY = (float) (image.getHeight() - 1 - fromY) / (otherToY - fromY);
      otherToY = image.getHeight() - 1;
    } else {
      scaleY = 1.0f;
    }
    // X is rescaled when the Y clip shortened the line, so the line keeps its slope.
    otherToX = (int) (fromX + (otherToX - fromX) * scaleY);

    // The start pixel is counted by both runs, so subtract it once
    return result + sizeOfBlackWhiteBlackRun(fromX, fromY, otherToX, otherToY) - 1.0f;
  }

  /**
   * This walks a Bresenham line from start to end. Steep lines swap x and y so that x is always
   * the major axis. It returns the distance to the pixel that ends the second black run, or NaN if
   * no such run is found.
   */
  public final float sizeOfBlackWhiteBlackRun(int fromX, int fromY, int toX, int toY) {

    boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
    if (steep) {
      int temp = fromX;
      fromX = fromY;
      fromY = temp;
      temp = toX;
      toX = toY;
      toY = temp;
    }

    int dx = Math.abs(toX - fromX);
    int dy = Math.abs(toY - fromY);
    // Starting the error at -dx/2 centres the y steps along the line.
    int error = -dx / 2;
    int xstep = fromX < toX ? 1 : -1;
    int ystep = fromY < toY ? 1 : -1;

    // In black pixels, looking for white, first or second time
    int state = 0;
    // The limit is one past toX, so the end pixel is also tested.
    int xLimit = toX + xstep;
    for (int x = fromX, y = fromY; x != xLimit; x += xstep) {
      int realX = steep ? y : x;
      int realY = steep ? x : y;

      // Does current pixel mean we have moved white to black or vice versa?
      // Scanning black in state 0,2 and white in state 1, so if we find the wrong
      // color, advance to next state or end if we are in state 2 already
      if ((state == 1) == image.get(realX, realY)) {
        if (state == 2) {
          return GeometryMath.distance(x, y, fromX, fromY);
        }
        state++;
      }

      error += dy;
      if (error > 0) {
        // When y already equals toY, one more step would overshoot the end point, so the walk
        // stops.
        if (y == toY) {
          break;
        }
        y += ystep;
        error -= dx;
      }
    }
    // Found black-white-black; give the benefit of the doubt that the next pixel outside the image
    // is "white" so this last point at (toX+xStep,toY) is the right ending. This is really a
    // small approximation; (toX+xStep,toY+yStep) might be really correct. Ignore this.
    if (state == 2) {
      return GeometryMath.distance(toX + xstep, toY, fromX, fromY);
    }
    // else we didn't find even black-white-black; no estimate is really possible
    return Float.NaN;
  }

  public final AlignmentPoint findAlignment(float moduleSize, int estAlignmentX, int estAlignmentY, float allowanceFactor) throws DetectionException {
    // The allowance is in pixels and the area is clipped to the image. An area narrower or shorter
    // than 3 modules throws, so the caller moves on to the next radius.
    int allowance = (int) (allowanceFactor * moduleSize);
    int alignmentAreaLeftX = Math.max(0, estAlignmentX - allowance);
    int alignmentAreaRightX = Math.min(image.getWidth() - 1, estAlignmentX + allowance);
    if (alignmentAreaRightX - alignmentAreaLeftX < moduleSize * 3) {
      throw DetectionException.getInstance();
    }

    int alignmentAreaTopY = Math.max(0, estAlignmentY - allowance);
    int alignmentAreaBottomY = Math.min(image.getHeight() - 1, estAlignmentY + allowance);
    if (alignmentAreaBottomY - alignmentAreaTopY < moduleSize * 3) {
      throw DetectionException.getInstance();
    }

    AlignmentSearch alignmentFinder =
        new AlignmentSearch(image,
                                   alignmentAreaLeftX,
                                   alignmentAreaTopY,
                                   alignmentAreaRightX - alignmentAreaLeftX,
                                   alignmentAreaBottomY - alignmentAreaTopY,
                                   moduleSize,
                                   resultPointCallback);
    return alignmentFinder.find();
  }
}
