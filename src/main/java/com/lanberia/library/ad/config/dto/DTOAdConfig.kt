package com.lanberia.library.ad.config.dto

/**
 * Ad configuration from the server; an operation slot carries DTOOperationData.
 */
class DTOAdConfig {

    class DTOOperationData
}
