/*
 * Process-wide holder for the DefaultRouter; it is null until something assigns it.
 */
package shared.modules.base.router

import shared.modules.app.DefaultRouter

object ServiceLocator {
    var router: DefaultRouter? = null
}
