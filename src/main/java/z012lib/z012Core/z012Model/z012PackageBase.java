/*
 * Contract for a package: a single Init step that may throw.
 */
package z012lib.z012Core.z012Model;

public interface z012PackageBase {
    public void  Init() throws Exception ;
}
