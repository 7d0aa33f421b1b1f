// Stands in for the maker's engine (valrarix._engine30), which can't be had: a named mesh. The stand-in
// renderer draws nothing, so it only keeps its name.
package valrarix._engine30;

public class Mesh {
    public final String name;

    public Mesh(String name) {
        this.name = name;
    }
}
