package unnamed;

public final class NodeTriple {
    public final Node2 first;
    public final Node2 second;
    public final Node2 third;

    /**
     * Takes the first three entries only. A shorter array throws ArrayIndexOutOfBoundsException,
     * and a null array throws NullPointerException.
     */
    public NodeTriple(Node2[] nodes) {
        this.first = nodes[0];
        this.second = nodes[1];
        this.third = nodes[2];
    }

    public Node2 getFirst() {
        return first;
    }

    public Node2 getSecond() {
        return second;
    }

    public Node2 getThird() {
        return third;
    }
}
