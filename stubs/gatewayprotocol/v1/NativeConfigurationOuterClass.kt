// Stand-in for the ad SDK's NativeConfigurationOuterClass.NativeConfiguration.
package gatewayprotocol.v1

class NativeConfigurationOuterClass {
    interface NativeConfiguration
}
