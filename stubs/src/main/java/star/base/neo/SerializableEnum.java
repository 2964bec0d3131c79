// Stand-in for the host simulation application's marker interface.
package star.base.neo;

public interface SerializableEnum {
}
