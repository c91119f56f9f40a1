package shared.modules.ad.core.config

import com.lanberia.library.ad.config.dto.DTOAdConfig

/**
 * The app's handler for operation-ad clicks: (type, code, data) -> true when it handled the type.
 */
object ClickHooks {
    var handler: ((String?, String?, DTOAdConfig.DTOOperationData?) -> Boolean)? = null
}
