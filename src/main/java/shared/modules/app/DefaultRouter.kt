package shared.modules.app

/**
 * The router WeatherApp puts in ServiceLocator.
 */
class DefaultRouter
