/*
 * Builds the outline of a shape based on a rectangle, from four corner treatments and four edge
 * treatments, and can record shadow operations for each. The first pass computes each corner's
 * local path, a matrix that rotates it and moves it onto its corner of the bounds, and an edge
 * matrix anchored where that corner ends. The second pass joins the corners into the output path
 * and draws each edge from one corner's end to the next corner's start. Edges that overlap a
 * corner or are forced to intersect are gathered in a separate path, which is unioned in at the
 * end. Each call reuses the scratch paths, points and matrices, which is why getInstance shares
 * one instance only on the main thread.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;

import java.util.ArrayList;

public final class ShapePathBuilder {
   /**
    * Indexes 0 to 3 are top-right, bottom-right, bottom-left and top-left; edge i runs from corner
    * i to corner i+1, so edge 0 is the right edge.
    */
   public final ShapePath[] cornerPaths = new ShapePath[4];
   public final Matrix[] cornerMatrices = new Matrix[4];
   public final Matrix[] edgeMatrices = new Matrix[4];
   public final PointF tempPoint = new PointF();
   public final Path edgePath = new Path();
   public final Path rectPath = new Path();
   public final ShapePath edgeShapePath = new ShapePath();
   public final float[] tempPoints = new float[2];
   public final float[] tempEdgePoints = new float[2];
   public final Path cornerPath = new Path();
   public final Path edgeIntersectPath = new Path();
   public final boolean compatibilityEnabled = true;

   public ShapePathBuilder() {
      for (int index = 0; index < 4; ++index) {
         this.cornerPaths[index] = new ShapePath();
         this.cornerMatrices[index] = new Matrix();
         this.edgeMatrices[index] = new Matrix();
      }
   }

   // The main thread shares one instance, other threads get their own
   public static ShapePathBuilder getInstance() {
      if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
         return ShapePathBuilderHolder.INSTANCE;
      }
      return new ShapePathBuilder();
   }

   public final void calculatePath(
           ShapeAppearanceModel model,
           float[] cornerSizes,
           float interpolation,
           RectF bounds,
           ShapeState state,
           Path path) {
      // The output path and the edge path are emptied, and rectPath is rebuilt as the bounds
      // rectangle used to clip edges that stick out.
      path.rewind();
      Path edgePath = this.edgePath;
      edgePath.rewind();
      Path rectPath = this.rectPath;
      rectPath.rewind();
      rectPath.addRect(bounds, Path.Direction.CW);

      for (int index = 0; index < 4; ++index) {
         StateDrawable cornerSize;
         // Without explicit sizes, the model supplies each corner's size; with them,
         // cornerSizes[index] becomes a fixed size, in the same corner order.
         if (cornerSizes == null) {
            if (index != 1) {
               if (index != 2) {
                  if (index != 3) {
                     cornerSize = model.topRightCornerSize;
                  } else {
                     cornerSize = model.topLeftCornerSize;
                  }
               } else {
                  cornerSize = model.bottomLeftCornerSize;
               }
            } else {
               cornerSize = model.bottomRightCornerSize;
            }
         } else {
            cornerSize = new FixedCornerSize(cornerSizes[index]);
         }

         CornerTreatment corner;
         if (index != 1) {
            if (index != 2) {
               if (index != 3) {
                  corner = model.topRightCorner;
               } else {
                  corner = model.topLeftCorner;
               }
            } else {
               corner = model.bottomLeftCorner;
            }
         } else {
            corner = model.bottomRightCorner;
         }

         corner.computeCornerPath(this.cornerPaths[index], interpolation, cornerSize.getCornerSize(bounds));
         // The rotation grows by 90 degrees per corner going clockwise: top-right 90, bottom-right
         // 180, bottom-left 270, and top-left 0 (since 4 mod 4 is 0).
         float angle = (float)(((index + 1) % 4) * 90);
         this.cornerMatrices[index].reset();
         PointF point = this.tempPoint;
         if (index != 1) {
            if (index != 2) {
               if (index != 3) {
                  point.set(bounds.right, bounds.top);
               } else {
                  point.set(bounds.left, bounds.top);
               }
            } else {
               point.set(bounds.left, bounds.bottom);
            }
         } else {
            point.set(bounds.right, bounds.bottom);
         }

         // With preRotate, the rotation acts first on local coordinates and the result is then
         // moved onto the corner point.
         this.cornerMatrices[index].setTranslate(point.x, point.y);
         this.cornerMatrices[index].preRotate(angle);
         float[] points = this.tempPoints;
         points[0] = this.cornerPaths[index].endX;
         points[1] = this.cornerPaths[index].endY;
         this.cornerMatrices[index].mapPoints(points);
         this.edgeMatrices[index].reset();
         // The edge frame has its origin at the corner's end point in world coordinates and shares
         // the corner's rotation.
         this.edgeMatrices[index].setTranslate(points[0], points[1]);
         this.edgeMatrices[index].preRotate(angle);
      }

      for (int index = 0; index < 4; ++index) {
         float[] points = this.tempPoints;
         points[0] = this.cornerPaths[index].startX;
         points[1] = this.cornerPaths[index].startY;
         this.cornerMatrices[index].mapPoints(points);
         // The first corner's start opens the contour; each later corner joins by a straight line
         // from the end of the previous edge.
         if (index == 0) {
            path.moveTo(points[0], points[1]);
         } else {
            path.lineTo(points[0], points[1]);
         }

         this.cornerPaths[index].applyToPath(this.cornerMatrices[index], path);
         if (state != null) {
            ShapePath shape = this.cornerPaths[index];
            Matrix matrix = this.cornerMatrices[index];
            ShadowHost host = state.host;
            // The shadow list and matrix are stored as copies, because the corner paths and
            // matrices are reused on the next call.
            host.pathFlags.set(index, false);
            ShadowOperation[] operations = host.cornerTreatments;
            shape.connectShadow(shape.endShadowAngle);
            Matrix matrixCopy = new Matrix(matrix);
            operations[index] = new ShadowOperationGroup(new ArrayList<>(shape.shadowOperations), matrixCopy);
         }

         int next = (index + 1) % 4;
         points[0] = this.cornerPaths[index].endX;
         points[1] = this.cornerPaths[index].endY;
         this.cornerMatrices[index].mapPoints(points);
         float[] edgePoints = this.tempEdgePoints;
         edgePoints[0] = this.cornerPaths[next].startX;
         edgePoints[1] = this.cornerPaths[next].startY;
         this.cornerMatrices[next].mapPoints(edgePoints);
         // The edge length is the distance from this corner's end to the next corner's start,
         // minus 0.001 and clamped at 0. For example, points 100 apart give 99.999, and corners
         // that touch give 0.
         float edgeLength = Math.max(
                 (float)Math.hypot(points[0] - edgePoints[0], points[1] - edgePoints[1]) - 0.001F,
                 0.0F
         );
         points[0] = this.cornerPaths[index].endX;
         points[1] = this.cornerPaths[index].endY;
         this.cornerMatrices[index].mapPoints(points);
         float centerDistance;
         // Corners 0 and 2 begin vertical edges, so their distance to the centre is measured in y;
         // corners 1 and 3 begin horizontal edges and use x.
         if (index != 1 && index != 3) {
            centerDistance = Math.abs(bounds.centerY() - points[1]);
         } else {
            centerDistance = Math.abs(bounds.centerX() - points[0]);
         }

         ShapePath edgeShape = this.edgeShapePath;
         // Each edge is built in its own frame, starting at the origin and heading 270 degrees,
         // and the edge matrix then places it.
         edgeShape.reset(0.0F, 0.0F, 270.0F, 0.0F);
         PathMotion edge;
         if (index != 1) {
            if (index != 2) {
               if (index != 3) {
                  edge = model.rightEdge;
               } else {
                  edge = model.topEdge;
               }
            } else {
               edge = model.leftEdge;
            }
         } else {
            edge = model.bottomEdge;
         }

         edge.getEdgePath(edgeLength, centerDistance, interpolation, edgeShape);
         Path singleEdgePath = this.cornerPath;
         singleEdgePath.reset();
         edgeShape.applyToPath(this.edgeMatrices[index], singleEdgePath);
         // An edge that is forced to intersect, or that overlaps either adjacent corner, is drawn
         // into edgePath as its own contour for the later union; any other edge continues the main
         // contour.
         if (this.compatibilityEnabled && (edge.forceIntersection() || this.hasEdgeOverlap(singleEdgePath, index) || this.hasEdgeOverlap(singleEdgePath, next))) {
            singleEdgePath.op(singleEdgePath, rectPath, Path.Op.DIFFERENCE);
            points[0] = edgeShape.startX;
            points[1] = edgeShape.startY;
            this.edgeMatrices[index].mapPoints(points);
            edgePath.moveTo(points[0], points[1]);
            edgeShape.applyToPath(this.edgeMatrices[index], edgePath);
         } else {
            edgeShape.applyToPath(this.edgeMatrices[index], path);
         }

         if (state != null) {
            Matrix matrix = this.edgeMatrices[index];
            ShadowHost host = state.host;
            // Edge shadow flags use slots 4 to 7, after the four corner slots.
            host.pathFlags.set(index + 4, false);
            ShadowOperation[] operations = host.edgeTreatments;
            edgeShape.connectShadow(edgeShape.endShadowAngle);
            Matrix matrixCopy = new Matrix(matrix);
            operations[index] = new ShadowOperationGroup(new ArrayList<>(edgeShape.shadowOperations), matrixCopy);
         }
      }

      path.close();
      edgePath.close();
      // The union runs only when at least one edge was routed into edgePath.
      if (!edgePath.isEmpty()) {
         path.op(edgePath, Path.Op.UNION);
      }
   }

   /**
    * Places the corner at the given index, intersects the given path with it, and returns whether
    * the bounds of the intersection are non-empty. The path argument is replaced by that
    * intersection.
    */
   public final boolean hasEdgeOverlap(Path path, int index) {
      Path cornerShapePath = this.edgeIntersectPath;
      cornerShapePath.reset();
      this.cornerPaths[index].applyToPath(this.cornerMatrices[index], cornerShapePath);
      RectF bounds = new RectF();
      path.computeBounds(bounds, true);
      cornerShapePath.computeBounds(bounds, true);
      path.op(cornerShapePath, Path.Op.INTERSECT);
      path.computeBounds(bounds, true);
      return !bounds.isEmpty() || bounds.width() > 1.0F && bounds.height() > 1.0F;
   }
}
