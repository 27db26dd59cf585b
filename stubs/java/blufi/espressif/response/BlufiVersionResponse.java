package blufi.espressif.response;

/**
 * Stand-in for the Blufi library's device version reply. Only the type is used.
 */
public class BlufiVersionResponse {
}
