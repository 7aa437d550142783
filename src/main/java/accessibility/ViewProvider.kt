package accessibility

/** Accessibility view of one virtual child, looked up by type. */
interface ViewProvider
