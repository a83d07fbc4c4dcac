// Stand-in for the lifecycle library's value mapping function.
package lifecycle;

public interface ValueMapper {
    Object transform(Object input);
}
