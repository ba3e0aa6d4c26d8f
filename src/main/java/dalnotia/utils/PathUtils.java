/*
 * Measures GeneralPath outlines by walking their segments with a PathIterator, tracking the
 * subpath start and the previous end point. getPerim sums straight-segment lengths and getArea
 * sums shoelace terms. normalize rescales a path step by step, calling getArea after each step,
 * until the area is within 0.0001 of 1.
 */
package dalnotia.utils;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

public class PathUtils {

  public static double getPerim( GeneralPath path ){
    double P = 0.0;

    double p[] = new double[6];

    PathIterator iter = path.getPathIterator( null );
    // The first segment's point seeds both the subpath start and the previous position.
    iter.currentSegment( p );
    double move_x = p[0];
    double move_y = p[1];
    double prev_x = move_x;
    double prev_y = move_y;

    while( iter.isDone() == false ){
      int type = iter.currentSegment( p );
      switch( type ){
        case PathIterator.SEG_MOVETO:
          move_x = p[0];
          move_y = p[1];
          prev_x = p[0];
          prev_y = p[1];
          break;
        // Curves move the pen to their end point but add no length.
        case PathIterator.SEG_QUADTO:
          prev_x = p[2];
          prev_y = p[3];
          break;
        case PathIterator.SEG_CUBICTO:
          prev_x = p[4];
          prev_y = p[5];
          break;
        case PathIterator.SEG_LINETO:
          P += Point2D.distance( prev_x, prev_y, p[0], p[1] );
          prev_x = p[0];
          prev_y = p[1];
          break;
        case PathIterator.SEG_CLOSE:
          // Closing adds the straight edge back to the last moveTo point; for main's triangle, two
          // sides of about 0.7071 plus a closing side of 1.0 give about 2.414.
          P += Point2D.distance( prev_x, prev_y, move_x, move_y );
          prev_x = move_x;
          prev_y = move_y;
          break;
      }
      iter.next();
    }

    return P;
  }

  // shoelace formula over the segments of the path; a curve counts as its chord
  public static double getArea( GeneralPath path ){
    double A = 0.0;

    double p[] = new double[6];

    PathIterator iter = path.getPathIterator( null );
    iter.currentSegment( p );
    double move_x = p[0];
    double move_y = p[1];
    double prev_x = move_x;
    double prev_y = move_y;

    while( iter.isDone() == false ){
      int type = iter.currentSegment( p );
      switch( type ){
        case PathIterator.SEG_MOVETO:
          move_x = p[0];
          move_y = p[1];
          prev_x = p[0];
          prev_y = p[1];
          break;
        case PathIterator.SEG_QUADTO:
          A += prev_x * p[3] - prev_y * p[2];
          prev_x = p[2];
          prev_y = p[3];
          break;
        case PathIterator.SEG_CUBICTO:
          A += prev_x * p[5] - prev_y * p[4];
          prev_x = p[4];
          prev_y = p[5];
          break;
        case PathIterator.SEG_LINETO:
          A += prev_x * p[1] - prev_y * p[0];
          prev_x = p[0];
          prev_y = p[1];
          break;
        case PathIterator.SEG_CLOSE:
          A += prev_x * move_y - prev_y * move_x;
          prev_x = move_x;
          prev_y = move_y;
          break;
      }
      iter.next();
    }

    // For main's triangle the terms are -0.25, -0.25 and 0 at the close, so A = -0.5; the sign
    // follows winding direction, and abs then halving gives 0.25.
    return Math.abs( A ) / 2.0;
  }

  // rescales the path in place by bisection until its area is about 1
  public static void normalize( GeneralPath path ){
    double A = getArea( path );
    // The factor needed is 1/sqrt(A), which lies between 1/A and 1 when A > 1 and between 1 and
    // 1/A otherwise, so these bounds start the bracket.
    double min = A > 1.0 ? 1.0/A : 1.0;
    double max = A > 1.0 ? 1.0 : 1.0/A;

    int count = 0;

    while( Math.abs( A - 1.0 ) > 0.0001 ){
      ++ count;
      double mid = (min+max) / 2.0;
      path.transform( AffineTransform.getScaleInstance( mid, mid ) );
      A = getArea( path );
      if( A > 1.0 ){
        max = mid;
      }else{
        min = mid;
      }
      // Scales compound on the path, so the bracket is divided by mid to stay relative to the
      // rescaled path; for A = 0.25, mid 2.5 gives area 1.5625, max becomes 2.5, and the bracket
      // becomes 0.4 to 1.
      min /= mid;
      max /= mid;
    }
    System.out.println( "count = "+count );

  }

  public static void main( String [] args ){
    System.out.println( "begin..." );

    GeneralPath path = new GeneralPath();
    path.moveTo( -0.5f, 0.0f );
    path.lineTo( 0.0f, 0.5f );
    path.lineTo( 0.5f, 0.0f );
    path.closePath();

    System.out.println( "Perimeter = "+getPerim(path) );
    System.out.println( "Area = "+getArea(path) );

    normalize( path );
    System.out.println( "norm area = "+getArea(path) );

    System.out.println( "end..." );
  }

}
