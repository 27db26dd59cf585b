package glnk.io;

/**
 * Stand-in for the glnk SDK's GlnkServiceProvider: hands out the native context of a GlnkService.
 */
public class GlnkServiceProvider {

    // 返回服务的原生上下文，无服务时为 0
    protected long provide(int s32User, GlnkService service) {
        return service == null ? 0 : service.getGlnkServiceL();
    }
}
