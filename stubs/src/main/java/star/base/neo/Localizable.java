// Stand-in for the host simulation application's interface.
package star.base.neo;

public interface Localizable {
  String getPresentationName();
}
