// Stand-in for the futures library's mapping function.
package mapping;

public interface Mapper {
    Object map(Object input);
}
