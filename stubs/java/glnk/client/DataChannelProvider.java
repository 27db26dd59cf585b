package glnk.client;

/**
 * Stand-in for the glnk SDK's DataChannelProvider: hands out the native context of a DataChannel.
 */
public class DataChannelProvider {

    // 返回通道的原生上下文，无通道时为 0
    protected long provide(DataChannel channel) {
        return channel == null ? 0 : channel.getChannelContext();
    }
}
