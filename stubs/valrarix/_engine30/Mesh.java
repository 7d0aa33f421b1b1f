// Stands in for the maker's engine (valrarix._engine30), which can't be had: a mesh. The stand-in
// renderer draws nothing, so it holds nothing.
package valrarix._engine30;

public class Mesh {
}
