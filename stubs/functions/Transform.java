// Stand-in for the collections library's function type.
package functions;

public interface Transform {
    Object transform(Object input);
}
