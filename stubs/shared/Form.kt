// Stands in for the consent SDK's (User Messaging Platform) consent form and its factory, which
// rendering.ComponentFactory hands to the objects it builds. Not served.
package shared

class Form

class FormFactory
