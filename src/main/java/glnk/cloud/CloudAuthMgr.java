/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package glnk.cloud;

public class CloudAuthMgr {
}
