/*
 * Locates the four corners of a black region in a binarised BitMatrix. The constructor fixes a
 * seed box around a centre point, and findCorners copies its bounds into locals, so repeated calls
 * restart from the same seed. It grows the box one side at a time in the order right, bottom,
 * left, top, repeating rounds until every side sits on an all-white line. It then walks short
 * diagonal segments inward from each box corner with findBlackPoint to pick the first black pixel
 * near that corner. A side reaching the image edge, or a corner search that finds nothing, ends in
 * NotFoundException.
 */
package scan.detector;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.NotFoundException;
import android.graphics.PointF;

import com.google.zxing.common.detector.MathUtils;

/**
 * 从初始区域向外扩展，寻找图像中黑色区域的四个角点
 */
public final class CornerDetector {

  public final BitMatrix image;
  public final int height;
  public final int width;
  public final int left;
  public final int right;
  public final int top;
  public final int bottom;

  /**
   * @param initSize 初始区域的边长
   * @param x 初始区域中心的x坐标
   * @param y 初始区域中心的y坐标
   * @throws NotFoundException 如果初始区域超出图像范围
   */
  public CornerDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
    this.image = image;
    this.height = image.getHeight();
    this.width = image.getWidth();
    // Integer halving means initSize 10 and 11 both give halfSize 5, so the box spans x-5 to x+5,
    // which is 11 pixels.
    int halfSize = initSize / 2;
    this.left = x - halfSize;
    this.right = x + halfSize;
    this.top = y - halfSize;
    this.bottom = y + halfSize;
    // Bottom or right equal to the height or width is rejected because valid indices stop one
    // short.
    if (top < 0 || left < 0 || bottom >= this.height || right >= this.width) {
      throw NotFoundException.getNotFoundInstance();
    }
  }

  public CornerDetector(BitMatrix image) throws NotFoundException {
    // With the default seed, an image narrower or shorter than 11 pixels fails the bounds check; a
    // width of 10 puts right at 10.
    this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
  }


  public final PointF[] findCorners() throws NotFoundException {
    int left = this.left;
    int right = this.right;
    int top = this.top;
    int bottom = this.bottom;
    boolean sizeExceeded = false;
    boolean aBlackPointFoundOnBorder = true;

    boolean atLeastOneBlackPointFoundOnRight = false;
    boolean atLeastOneBlackPointFoundOnBottom = false;
    boolean atLeastOneBlackPointFoundOnLeft = false;
    boolean atLeastOneBlackPointFoundOnTop = false;

    // Another round runs whenever some side moved over black, because widening one side lengthens
    // the lines the other sides test.
    while(aBlackPointFoundOnBorder){

      aBlackPointFoundOnBorder = false;

      // 向右扩展
      boolean rightBorderNotWhite = true;
      // Before this side has seen black it steps over white lines too; afterwards it stops on the
      // first white column, which becomes the new right edge.
      while((rightBorderNotWhite||!atLeastOneBlackPointFoundOnRight)&&right < this.width) {
        rightBorderNotWhite=containsBlackRun(top, bottom, right, false);
        if (rightBorderNotWhite) {
          right++;
          aBlackPointFoundOnBorder = true;
          atLeastOneBlackPointFoundOnRight = true;
        }else if(!atLeastOneBlackPointFoundOnRight){
          right++;
        }
      }

      // Hitting the width means the region was not enclosed on the right, so the corner search is
      // abandoned.
      if(right>=this.width) {
        sizeExceeded = true;
        break;
      }

      // 向下扩展
      boolean bottomBorderNotWhite = true;
      while((bottomBorderNotWhite||!atLeastOneBlackPointFoundOnBottom) && bottom < this.height) {
        bottomBorderNotWhite=containsBlackRun(left, right, bottom, true);
        if (bottomBorderNotWhite) {
          bottom++;
          aBlackPointFoundOnBorder = true;
          atLeastOneBlackPointFoundOnBottom = true;
        }else if(!atLeastOneBlackPointFoundOnBottom){
          bottom++;
        }
      }

      if(bottom>=this.height) {
        sizeExceeded = true;
        break;
      }

      // 向左扩展
      boolean leftBorderNotWhite = true;
      while((leftBorderNotWhite||!atLeastOneBlackPointFoundOnLeft) && left >=0) {
        leftBorderNotWhite=containsBlackRun(top, bottom, left, false);
        if (leftBorderNotWhite) {
          left--;
          aBlackPointFoundOnBorder = true;
          atLeastOneBlackPointFoundOnLeft = true;
        }else if(!atLeastOneBlackPointFoundOnLeft){
          left--;
        }
      }

      if(left<0) {
        sizeExceeded = true;
        break;
      }

      // 向上扩展
      boolean topBorderNotWhite = true;
      while((topBorderNotWhite||!atLeastOneBlackPointFoundOnTop) && top>=0) {
        topBorderNotWhite=containsBlackRun(left, right, top, true);
        if (topBorderNotWhite) {
          top--;
          aBlackPointFoundOnBorder = true;
          atLeastOneBlackPointFoundOnTop = true;
        }else if(!atLeastOneBlackPointFoundOnTop){
          top--;
        }
      }

      if(top<0){
        sizeExceeded = true;
        break;
      }

    }

    if (!sizeExceeded) {

      int maxSize = right - left;

      PointF z = null;
      // For i = 1, 2, ... each segment runs from (left, bottom - i) to (left + i, bottom), cutting
      // off the bottom-left corner and moving inward, so the first hit is the black pixel nearest
      // that corner. At i = 1 only (left, bottom - 1) is tested.
      for (int i = 1; (z == null) && i < maxSize; i++) {
        z = findBlackPoint(left, bottom - i, left + i, bottom);
      }

      if (z == null) {
        throw NotFoundException.getNotFoundInstance();
      }

      PointF t = null;

      for (int i = 1; (t == null) && i < maxSize; i++) {
        t = findBlackPoint(left, top + i, left + i, top);
      }

      if (t == null) {
        throw NotFoundException.getNotFoundInstance();
      }

      PointF x = null;

      for (int i = 1; (x == null) && i < maxSize; i++) {
        x = findBlackPoint(right, top + i, right - i, top);
      }

      if (x == null) {
        throw NotFoundException.getNotFoundInstance();
      }

      PointF y = null;

      for (int i = 1; (y == null) && i < maxSize; i++) {
        y = findBlackPoint(right, bottom - i, right - i, bottom);
      }

      if (y == null) {
        throw NotFoundException.getNotFoundInstance();
      }
      float bottomLeftX=z.x;
      float topLeftX=t.x;
      float topRightX=x.x;
      float bottomRightX=y.x;

      float bottomLeftY=z.y;
      float topLeftY=t.y;
      float topRightY=x.y;
      float bottomRightY=y.y;

      // Each corner is nudged one pixel per axis, with signs picked by whether the bottom-right
      // hit lies left of the image centre; with a width of 100, an x of 40 takes the first branch.
      // Both branches return the points in the order top-left, bottom-left, top-right,
      // bottom-right.
      if (bottomRightX < width/2.0f) {
        return new PointF[] {
            new PointF(topLeftX - 1, topLeftY + 1),
            new PointF(bottomLeftX + 1, bottomLeftY + 1),
            new PointF(topRightX - 1, topRightY - 1),
            new PointF(bottomRightX + 1, bottomRightY - 1)
        };
      } else {
        return new PointF[] {
            new PointF(topLeftX + 1, topLeftY + 1),
            new PointF(bottomLeftX + 1, bottomLeftY - 1),
            new PointF(topRightX - 1, topRightY + 1),
            new PointF(bottomRightX - 1, bottomRightY - 1)
        };
      }
    }

    throw NotFoundException.getNotFoundInstance();

  }

  /**
   * 查找两点之间的黑色像素
   *
   * @param aX 起点的x坐标
   * @param aY 起点的y坐标
   * @param bX 终点的x坐标
   * @param bY 终点的y坐标
   * @return 找到一个黑色点, 如果没有, 则返回null
   */
  public final PointF findBlackPoint(float aX, float aY, float bX, float bY) {
    // Samples run for i from 0 to dist - 1, so the end point is never tested. If the two points
    // coincide, dist is 0, the loop body never runs and null is returned.
    int dist = MathUtils.round(MathUtils.distance(aX, aY, bX, bY));
    float xStep = (bX - aX) / dist;
    float yStep = (bY - aY) / dist;

    for (int i = 0; i < dist; i++) {
      int x = MathUtils.round(i * xStep + aX);
      int y = MathUtils.round(i * yStep + aY);
      if (image.get(x, y)) {
        return new PointF(x, y);
      }
    }
    return null;
  }

  /**
   * 检查一条垂直或水平线段上是否有黑色像素
   *
   * @param start 起点（y或x）
   * @param end 终点（y或x）
   * @param fixed 线段所在的固定坐标
   * @param horizontal 扫描方向 (true =水平, false =垂直)
   * @return true 如果找到一个黑点
   */
  public final boolean containsBlackRun(int start, int end, int fixed, boolean horizontal) {
    // Both directions scan from start to end inclusive and stop at the first black pixel; a
    // horizontal scan reads row fixed, and a vertical scan reads column fixed.
    boolean result = false;
    if(horizontal){
      for(int i = start; i <= end&&!result; i++){
        if (image.get(i,fixed)) {
          result =true;
        }
      }
    }else{
      for(int i = start; i <= end&&!result; i++){
        if (image.get(fixed, i)) {
          result = true;
        }
      }
    }
    return result;
  }
}
