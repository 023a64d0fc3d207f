// Stand-in for the ads SDK core's ad event models (com.zenvovel.ads.events.models), which no registry
// serves: an ad's impression and click as the SDK passes them in a Bundle. Only their types are read
// (app.render.BundleExtras).
package com.zenvovel.ads.events.models

class ImpressionEvent

class ClickEvent
