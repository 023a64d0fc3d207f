// Stands in for Dagger's InstanceFactory as the consent SDK (User Messaging Platform) uses it: a
// provider of one given instance (rendering.ComponentFactory). Not served outside that SDK.
package di

import consent.DependencySource

class InstanceProvider(@JvmField val instance: Any?) : DependencySource {
    override fun provide(): Any? = instance
}
