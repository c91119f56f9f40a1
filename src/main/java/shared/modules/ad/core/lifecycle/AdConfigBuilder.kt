package shared.modules.ad.core.lifecycle

import shared.modules.app.AdStrategy

/**
 * Hot-start splash settings: the splash placement and when to show it.
 */
class AdConfigBuilder {
    var placementId: String? = null
    var strategy: AdStrategy? = null
}
