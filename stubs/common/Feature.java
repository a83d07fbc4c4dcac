// Stand-in for the services library's Feature: a named feature a client offers.
package common;

public class Feature {
    public final String name;

    public Feature(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
