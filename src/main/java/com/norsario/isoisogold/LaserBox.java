package com.norsario.isoisogold;

import java.util.ArrayList;

// SKELETON: the level-model issue replaces this with the real energy bridges.
public class LaserBox {
    public class Node {
        public int x, y, z, id;
    }

    public class Ray {
        public int node1, node2;
    }

    public ArrayList<Node> nodes = new ArrayList<Node>();
    public ArrayList<Ray> rays = new ArrayList<Ray>();

    public Node nodeid(int id) {
        for (Node n : nodes)
            if (n.id == id)
                return n;
        return null;
    }

    public void addNode(int x, int y, int z) {
    }

    public void removeNode(int x, int y, int z) {
    }

    public void update() {
    }
}
