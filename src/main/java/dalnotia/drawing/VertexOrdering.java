package dalnotia.drawing;

import dalnotia.list.IntIter;

/**
 * Assigns each vertex a step, also used as a ray index by radial layouts.
 */
public interface VertexOrdering {
  int getNumSteps();
  int getStep(int v); // over domain V
  IntIter getV(int step); // vv s.t. getStep(vv) = step
}
