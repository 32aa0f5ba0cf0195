/*
 * Keeps the node lists and recomputes rays against GRenderer.space, the 6 by 6 by 24 cell grid,
 * and against GRenderer.level's floor. addNode sorts nodes into greens and doors. update wipes
 * every lit cell that is not a green node and finds all rays again, while removeNode unlights only
 * the removed green's rays. Rays store node ids, which are resolved through all on every use.
 */
package com.norsario.isoisogold;

import java.util.ArrayList;

/**
 * Energy bridges. Nodes are the green blocks (at their cell) and the doors (just outside the
 * grid: (place, 6, layer) on the right wall, (-1, row, layer) on the left). A ray joins a green
 * node to another green node or to a door at the same layer in one row or column when every cell
 * between them is empty; the cells it lights hold 5 in space, so they carry the ball like a green
 * block. Two doors are never joined.
 */
public class LaserBox {
    public class Node {
        public int x, y, z, id;
    }

    public class Ray {
        public int node1, node2;
    }

    /** The green nodes (the renderer clears them with the blocks); the doors are kept apart. */
    public ArrayList<Node> nodes = new ArrayList<Node>();
    public ArrayList<Ray> rays = new ArrayList<Ray>();
    private final ArrayList<Node> doors = new ArrayList<Node>();
    /** Every node ever added, so a ray drawn in the frame its node went still finds it. */
    private final ArrayList<Node> all = new ArrayList<Node>();

    public Node nodeById(int id) {
        for (Node n : all)
            if (n.id == id)
                return n;
        return null;
    }

    public void addNode(int x, int y, int z) {
        Node n = new Node();
        n.x = x;
        n.y = y;
        n.z = z;
        // Ids come from the count of all nodes ever added, so they are unique and never reused,
        // even after a removal.
        n.id = all.size();
        all.add(n);
        if (x < 0 || y > 5)
            doors.add(n);
        else
            nodes.add(n);
    }

    /** Removes the green node at this cell; the cells its rays lit are emptied. */
    public void removeNode(int x, int y, int z) {
        Node gone = null;
        // If two greens share the cell, the last one in the list is removed.
        for (Node n : nodes)
            if (n.x == x && n.y == y && n.z == z)
                gone = n;
        if (gone == null)
            return;
        nodes.remove(gone);
        // Walks backwards, so that removing by index skips no ray.
        for (int r = rays.size() - 1; r >= 0; r--) {
            Ray ray = rays.get(r);
            if (ray.node1 == gone.id || ray.node2 == gone.id) {
                light(ray, false);
                rays.remove(r);
            }
        }
    }

    /** Finds the rays again and lights their cells in space. */
    public void update() {
        int[][][] space = GRenderer.space;
        // Unlighting comes first because clear treats a lit cell as blocked; left lit, old rays
        // would stop new ones.
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 6; y++)
                for (int z = 0; z < 24; z++)
                    if (space[x][y][z] == 5 && !green(x, y, z))
                        space[x][y][z] = empty(x, y, z);
        rays.clear();
        for (int a = 0; a < nodes.size(); a++) {
            Node n1 = nodes.get(a);
            // b starts past a and runs on through the doors after the greens. So each pair of
            // greens is tried once, every door is tried with every green, and a door is never the
            // first end.
            for (int b = a + 1; b < nodes.size() + doors.size(); b++) {
                Node n2 = b < nodes.size() ? nodes.get(b) : doors.get(b - nodes.size());
                // Skips pairs on different layers, pairs sharing neither column x nor row y, and
                // two nodes in one cell.
                if (n1.z != n2.z || n1.x != n2.x && n1.y != n2.y || n1.x == n2.x && n1.y == n2.y)
                    continue;
                Ray ray = new Ray();
                ray.node1 = n1.id;
                ray.node2 = n2.id;
                if (clear(ray))
                    rays.add(ray);
            }
        }
        // Lighting waits until all rays are found, so one new ray never blocks another.
        for (Ray ray : rays)
            light(ray, true);
    }

    private boolean green(int x, int y, int z) {
        for (Node n : nodes)
            if (n.x == x && n.y == y && n.z == z)
                return true;
        return false;
    }

    private static int empty(int x, int y, int z) {
        // Gives the value a cell holds when unlit: 9 on layer 0 where base has no floor, else 0.
        // clear accepts both.
        return z == 0 && GRenderer.level.base[5 - y][x] == 0 ? 9 : 0;
    }

    /** True when every cell between the ray's nodes is empty. */
    private boolean clear(Ray ray) {
        for (int[] c : cells(ray)) {
            int s = GRenderer.space[c[0]][c[1]][c[2]];
            if (s != 0 && s != 9)
                return false;
        }
        return true;
    }

    private void light(Ray ray, boolean on) {
        for (int[] c : cells(ray)) {
            int[] cell = GRenderer.space[c[0]][c[1]];
            if (on)
                cell[c[2]] = 5;
            else if (cell[c[2]] == 5 && !green(c[0], c[1], c[2]))
                cell[c[2]] = empty(c[0], c[1], c[2]);
        }
    }

    /** The cells strictly between the ray's nodes. */
    private ArrayList<int[]> cells(Ray ray) {
        Node n1 = nodeById(ray.node1), n2 = nodeById(ray.node2);
        ArrayList<int[]> cells = new ArrayList<int[]>();
        boolean column = n1.x == n2.x;
        // Greens (1, 2, 0) and (4, 2, 0) give x = 2 and 3. A right-wall door (3, 6, 1) with green
        // (3, 2, 1) gives y = 3, 4, 5, so the door's own cell is never touched.
        int a = column ? n1.y : n1.x, b = column ? n2.y : n2.x;
        for (int v = Math.min(a, b) + 1; v < Math.max(a, b); v++)
            cells.add(column ? new int[]{n1.x, v, n1.z} : new int[]{v, n1.y, n1.z});
        return cells;
    }
}
