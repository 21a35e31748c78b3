// A* pathfinding algorithm
final class PathFinder {

 /**
  * These fields carry search state between the helper calls of one findPath; coordinates named
  * Tile count tiles 24 pixels square.
  */
 private int startTileX;
 private int startTileY;
 private int targetTileX;
 private int targetTileY;

 /**
  * Each node is an int[6]: tile x, tile y, cost so far g, heuristic h, index of the parent in
  * closedList, and g + h. openList is a min-heap on g + h stored from index 1, with slot 0 an
  * empty placeholder. closedList only grows by appending, so stored parent indices stay valid.
  */
 private int[][] openList;
 private int[][] closedList;
 private int[][] pathPoints;

 /**
  * Player footprint in whole tiles, rounded up.
  */
 private byte gridCols = 1;
 private byte gridRows = 1;

 private int targetX;
 private int targetY;
 private int playerW;
 private int playerH;

 public PathFinder() {
 }

 public final int[][] findPath(int startX, int startY, int destX, int destY, int playerWidth, int playerHeight) {
  targetX = destX;
  targetY = destY;
  playerW = playerWidth;
  playerH = playerHeight;
  // Rounds up to whole tiles: a width of 30 gives 30 / 24 = 1, and the remainder of 6 raises it to
  // 2 columns.
  gridCols = (byte)(playerWidth / 24);
  gridRows = (byte)(playerHeight / 24);
  if(playerWidth % 24 != 0) gridCols++;
  if(playerHeight % 24 != 0) gridRows++;
  startTileX = startX / 24;
  startTileY = startY / 24;
  targetTileX = destX / 24;
  targetTileY = destY / 24;
  for(int i = 0; i < gridRows; i++) {
   for(int j = 0; j < gridCols; j++) {
    // Every tile under the footprint at the destination must be clear; otherwise the player unit's
    // waitingTarget and targetLocked flags are cleared and an empty path is returned.
    if(!Camera.getInstance().isAreaClear(targetTileY + i, targetTileX + j, destX, destY, playerWidth, playerHeight)) {
     GameScreen.instance.playerUnit.waitingTarget = false;
     GameScreen.instance.playerUnit.targetLocked = false;
     pathPoints = new int[0][];
     return pathPoints;
    }
   }
  }
  pathPoints = new int[0][];
  openList = new int[2][];
  int h = heuristicCost(startTileX, startTileY);
  openList[0] = new int[0];
  // The start node is the only node with g 0, and the path rebuild below uses that as its stop
  // mark, so this node's parent index is never read.
  openList[1] = new int[] { startTileX, startTileY, 0, h, 0, 0 + h };
  closedList = new int[0][];
  do {
   // An empty heap means every reachable tile was expanded without reaching the target area, which
   // leaves pathPoints empty.
   if(openList.length <= 1) break;
   // Move the lowest-cost open node to the closed list
   closedList = shiftArray(closedList, closedList.length, 1);
   closedList[closedList.length - 1] = openList[1];
   // Pop: the last heap node moves to the root, the array shrinks by one, and the loop below sifts
   // that node down.
   openList[1] = openList[openList.length - 1];
   openList = shiftArray(openList, openList.length - 1, -1);
   // Reorder heap
   int n = openList.length - 1;
   int k = 1;
   int j;
   do {
    // Sift down. It stops once k has no child, and ties between children go to the right one.
    if(2 * k > n) break;
    j = 2 * k;
    if(j + 1 <= n && openList[j][5] >= openList[j + 1][5]) j++;
    if(openList[k][5] <= openList[j][5]) break;
    int node[] = openList[k];
    openList[k] = openList[j];
    openList[j] = node;
    k = j;
   } while(true);
   // The search ends at the first expanded tile within one tile of the target on both axes,
   // diagonals included. Otherwise only the four orthogonal neighbours inside the map are tried.
   if(Math.abs(closedList[closedList.length - 1][0] - targetTileX) > 1 || Math.abs(closedList[closedList.length - 1][1] - targetTileY) > 1) {
    int searchTileX = closedList[closedList.length - 1][0];
    int searchTileY = closedList[closedList.length - 1][1];
    int neighbourY = 0;
    int neighbourX = 0;
    // relaxOpenNode runs before the closed check; it filters out tiles already open and lowers
    // their cost when this route is cheaper.
    if((neighbourY = searchTileY - 1) >= 0 && isWalkable(searchTileX, neighbourY) && relaxOpenNode(searchTileX, neighbourY, closedList.length - 1) && isNotClosed(searchTileX, neighbourY)) {
     addOpenNode(searchTileX, neighbourY, closedList.length - 1);
    }
    if((neighbourY = searchTileY + 1) < Camera.getInstance().getRows() && isWalkable(searchTileX, neighbourY) && relaxOpenNode(searchTileX, neighbourY, closedList.length - 1) && isNotClosed(searchTileX, neighbourY)) {
     addOpenNode(searchTileX, neighbourY, closedList.length - 1);
    }
    if((neighbourX = searchTileX - 1) >= 0 && isWalkable(neighbourX, neighbourY = searchTileY) && relaxOpenNode(neighbourX, neighbourY, closedList.length - 1) && isNotClosed(neighbourX, neighbourY)) {
     addOpenNode(neighbourX, neighbourY, closedList.length - 1);
    }
    if((neighbourX = searchTileX + 1) < Camera.getInstance().getColumns() && isWalkable(neighbourX, neighbourY = searchTileY) && relaxOpenNode(neighbourX, neighbourY, closedList.length - 1) && isNotClosed(neighbourX, neighbourY)) {
     addOpenNode(neighbourX, neighbourY, closedList.length - 1);
    }
   } else {
    // The rebuild starts from the final node and prepends parents through their closedList index
    // until it reaches the start node with g 0, so pathPoints runs from start to end.
    pathPoints = shiftArray(pathPoints, 0, 1);
    pathPoints[pathPoints.length - 1] = closedList[closedList.length - 1];
    do {
     if(pathPoints[0][2] == 0) break;
     pathPoints = shiftArray(pathPoints, 0, 1);
     pathPoints[0] = closedList[pathPoints[1][4]];
    } while(true);
    startTileX = targetTileX;
    startTileY = targetTileY;
    break;
   }
  } while(true);
  openList = null;
  closedList = null;
  if(pathPoints.length == 0) {
   // If the search found nothing, canMoveDirect may still put a straight two-point path from start
   // to destination into pathPoints; only when that is blocked are the player flags cleared.
   if(!canMoveDirect(startX, startY, destX, destY, playerWidth, playerHeight, true)) {
    GameScreen.instance.playerUnit.waitingTarget = false;
    GameScreen.instance.playerUnit.targetLocked = false;
   }
  } else {
   // Converts tile nodes to pixel points at the tile origin plus half the player size, so each
   // point marks the player's centre; this overwrites the node arrays, which are not used again.
   for(int i = pathPoints.length - 2; i >= 0; i--) {
    pathPoints[i][0] = pathPoints[i][0] * 24 + (playerWidth >> 1);
    pathPoints[i][1] = pathPoints[i][1] * 24 + (playerHeight >> 1);
   }
   // The final point is always the exact destination centre. If the last node is the target tile,
   // it is replaced by that point. If the last node is only a neighbour, for example node (4, 3)
   // for target tile (5, 3), it is converted and the destination is appended after it.
   if((pathPoints[pathPoints.length - 1][0] == targetTileX) && (pathPoints[pathPoints.length - 1][1] == targetTileY)) {
    pathPoints[pathPoints.length - 1][0] = destX + (playerWidth >> 1);
    pathPoints[pathPoints.length - 1][1] = destY + (playerHeight >> 1);
   } else {
    pathPoints[pathPoints.length - 1][0] = pathPoints[pathPoints.length - 1][0] * 24 + (playerWidth >> 1);
    pathPoints[pathPoints.length - 1][1] = pathPoints[pathPoints.length - 1][1] * 24 + (playerHeight >> 1);
    pathPoints = appendPoint(pathPoints, destX + (playerWidth >> 1), destY + (playerHeight >> 1));
   }
  }
  return pathPoints;
 }

 /**
  * Tests the bounding box of the player at both positions. With from (10, 20), to (60, 5) and size
  * 16, the third case gives rx 10, ry 5, rw 66 and rh 31, so tile columns 0 to 3 and rows 0 to 1
  * are checked. Tiles outside the first layer's map are skipped. When addPoint is set, the from
  * and to centres are appended to pathPoints.
  */
 private boolean canMoveDirect(int fromX, int fromY, int toX, int toY, int width, int height, boolean addPoint) {
  int rx = 0;
  int ry = 0;
  int rw = 0;
  int rh = 0;
  if((fromX <= toX) && (fromY <= toY)) {
   rx = fromX;
   ry = fromY;
   rw = (toX + width) - fromX;
   rh = (toY + height) - fromY;
  } else
  if((fromX >= toX) && (fromY >= toY)) {
   rx = toX;
   ry = toY;
   rw = (fromX + width) - toX;
   rh = (fromY + height) - toY;
  } else
  if((fromX <= toX) && (fromY >= toY)) {
   rx = fromX;
   ry = toY;
   rw = (toX + width) - fromX;
   rh = (fromY + height) - toY;
  } else
  if((fromX >= toX) && (fromY <= toY)) {
   rx = toX;
   ry = fromY;
   rw = (fromX + width) - toX;
   rh = (toY + height) - fromY;
  }
  int firstCol = rx / 24;
  int firstRow = ry / 24;
  int lastCol = (rx + rw) / 24;
  int lastRow = (ry + rh) / 24;
  for(int row = firstRow; row <= lastRow; row++) {
   for(int col = firstCol; col <= lastCol; col++) {
    if((col < Camera.getInstance().layers[0].columns) && (row < Camera.getInstance().layers[0].rows) && (col >= 0) && (row >= 0) && !Camera.getInstance().isAreaClear(row, col, rx, ry, rw, rh)) {
     return false;
    }
   }
  }

  if(addPoint) {
   pathPoints = appendPoint(pathPoints, fromX + (width >> 1), fromY + (height >> 1));
   pathPoints = appendPoint(pathPoints, toX + (width >> 1), toY + (height >> 1));
  }
  return true;
 }

 /**
  * Rows are shared, not copied, and the new row takes the first row's length; after six-int nodes
  * it is a six-int row with only x and y set.
  */
 private static int[][] appendPoint(int points[][], int newX, int newY) {
  int result[][];
  if(points.length == 0) {
   (result = new int[1][2])[0][0] = newX;
   result[0][1] = newY;
  } else {
   int count = points.length;
   result = new int[count + 1][points[0].length];
   System.arraycopy(points, 0, result, 0, count);
   result[count][0] = newX;
   result[count][1] = newY;
  }
  return result;
 }

 // Returns false if the tile is already open, updating its cost when the new path is cheaper.
 private final boolean relaxOpenNode(int searchTileX, int searchTileY, int index) {
  for(int i = openList.length - 1; i > 0; i--) {
   if((openList[i][0] == searchTileX) && (openList[i][1] == searchTileY)) {
    int g;
    if((g = movementCost(searchTileX, searchTileY, index)) < openList[i][2]) {
     openList[i][2] = g;
     openList[i][4] = index;
     openList[i][5] = openList[i][2] + openList[i][3];
     // The cost only ever drops here, so the node can only need to move up the heap.
     siftUpOpen(i);
    }
    return false;
   }
  }

  return true;
 }

 // Returns false if a node has been expanded.
 private final boolean isNotClosed(int searchTileX, int searchTileY) {
  for(int i = closedList.length - 1; i >= 0; i--) {
   if((closedList[i][0] == searchTileX) && (closedList[i][1] == searchTileY)) {
    return false;
   }
  }

  return true;
 }

 /**
  * Tiles next to the target are checked as a direct move from the tile's pixel origin to the exact
  * target position. Other tiles need every tile under the footprint, starting at this one, to be
  * walkable.
  */
 private final boolean isWalkable(int searchTileX, int searchTileY) {
  if(Math.abs(searchTileX - targetTileX) <= 1 && Math.abs(searchTileY - targetTileY) <= 1) {
   if(!canMoveDirect(searchTileX * 24, searchTileY * 24, targetX, targetY, playerW, playerH, false)) {
    return false;
   }
  } else {
   for(int i = 0; i < gridRows; i++) {
    for(int j = 0; j < gridCols; j++) {
     if(!Camera.getInstance().isTileWalkable(searchTileY + i, searchTileX + j)) {
      return false;
     }
    }
   }
  }
  return true;
 }

 private final void addOpenNode(int searchTileX, int searchTileY, int index) {
  openList = shiftArray(openList, openList.length, 1);
  int g = movementCost(searchTileX, searchTileY, index);
  int h = heuristicCost(searchTileX, searchTileY);
  openList[openList.length - 1] = new int[] { searchTileX, searchTileY, g, h, index, g + h };
  siftUpOpen(openList.length - 1);
 }

 /**
  * Swaps with the parent at k / 2 while the node is strictly cheaper, stopping at the root in slot
  * 1; nodes with equal costs do not move.
  */
 private final void siftUpOpen(int index) {
  int j;
  for(int k = index; k > 1 && openList[k][5] < openList[j = k >> 1][5]; k = j) {
   int node[] = openList[k];
   openList[k] = openList[j];
   openList[j] = node;
  }
 }

 /**
  * Adds 10 to the parent's g for a step sharing a row or column, 14 otherwise; the four neighbours
  * tried in findPath always add 10.
  */
 private final int movementCost(int searchTileX, int searchTileY, int index) {
  int px = closedList[index][0];
  int py = closedList[index][1];
  int cost = closedList[index][2];
  if((px - searchTileX == 0) || (py - searchTileY == 0)) {
   cost += 10;
  } else {
   cost += 14;
  }
  return cost;
 }

 /**
  * Manhattan tile distance times 10: from (2, 3) to target (5, 1) gives 30 + 20 = 50.
  */
 private final int heuristicCost(int searchTileX, int searchTileY) {
  return Math.abs(targetTileX - searchTileX) * 10 + Math.abs(targetTileY - searchTileY) * 10;
 }

 /**
  * Returns a new array len + shift long. A positive shift inserts shift null slots at pos, and a
  * negative one removes -shift entries starting at pos. Length 3 with pos 3 and shift 1 appends
  * one null slot; pos len - 1 with shift -1 drops the last entry.
  */
 private static int[][] shiftArray(int a[][], int pos, int shift) {
  int len = a.length;
  int b[][] = new int[len + shift][];
  System.arraycopy(a, 0, b, 0, pos);
  if(shift > 0) {
   System.arraycopy(a, pos, b, pos + shift, len - pos);
  } else {
   System.arraycopy(a, pos - shift, b, pos, (len + shift) - pos);
  }
  return b;
 }
}
