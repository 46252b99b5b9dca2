package com.example.appnovelero.data.repository

/**
 * Repositorio para gestionar operaciones del panel de administración.
 */
class AdminRepository {

}
