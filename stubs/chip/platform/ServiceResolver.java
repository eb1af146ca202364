// Stand-in for the Matter platform's DNS-SD resolver interface, implemented by the SDK's NSD resolver.
package chip.platform;

public interface ServiceResolver {
    void resolve(String serviceName, String serviceType, long callbackHandle, long contextHandle, ChipMdnsCallback chipMdnsCallback);

    void publish(String serviceName, String hostName, String type, int port, String[] textEntriesKeys,
                 byte[][] textEntriesDatas, String[] subTypes);

    void removeServices();
}
