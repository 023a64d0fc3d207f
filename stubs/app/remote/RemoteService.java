// Stand-in for the marker interface that Play services' internal binder proxies implement (an
// obfuscated class of play-services-basement): RemoteProxy is such a proxy.
package app.remote;

public interface RemoteService {
}
