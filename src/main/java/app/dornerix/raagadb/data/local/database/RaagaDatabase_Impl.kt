/*
 * Implements the Room database for the Raaga entity. It creates, drops and checks raagas_table,
 * sets up an invalidation tracker for that table, and supplies one lazily created DAO. Room calls
 * createOpenDelegate when it opens the file. The delegate creates the tables on a new file, runs
 * the migration hooks and validates the schema it finds before the database is used. The CREATE
 * statement and the column map in onValidateSchema describe the same table, so they must change
 * together or opening fails.
 */
package app.dornerix.raagadb.data.local.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.dornerix.raagadb.data.local.dao.RaagaDao
import app.dornerix.raagadb.data.local.dao.RaagaDao_Impl
import kotlin.reflect.KClass

public class RaagaDatabase_Impl : RaagaDatabase() {
  /**
   * The DAO is built on the first raagaDao() call and then reused, so every caller shares one DAO
   * bound to this database.
   */
  private val _raagaDao: Lazy<RaagaDao> = lazy {
    RaagaDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The delegate carries version 1; the first hash string is the same value written into
    // room_master_table below, which Room reads back on later opens to detect schema changes.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "c20693e1884222302e847b3cf53fe551", "a66c41d93d412b8b3f422b373f296b8d") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows; every other column is
        // NOT NULL, matching the validation map below.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `raagas_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `raaga_name` TEXT NOT NULL, `raaga_synonym` TEXT NOT NULL, `raaga_mela` INTEGER NOT NULL, `raaga_is_mela` INTEGER NOT NULL, `raaga_mela_chakra` TEXT NOT NULL, `raaga_aaroha` TEXT NOT NULL, `raaga_avaroha` TEXT NOT NULL, `raaga_tags` TEXT NOT NULL, `raaga_description` TEXT NOT NULL, `raaga_information` TEXT NOT NULL, `raaga_is_favourite` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 holds the identity hash, and INSERT OR REPLACE keeps exactly one such row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c20693e1884222302e847b3cf53fe551')")
      }

      // Removes only the entity table and leaves room_master_table in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `raagas_table`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection, so the DAO's Flow queries emit again after
        // writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes full-text-search sync triggers before a migration runs; the shadow-table map
        // below is empty, so no such tables exist here.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected table shape and compares it with the one read from the connection; a
      // mismatch returns a failed result whose message shows both.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsRaagasTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, SQL type, not-null flag and primary-key position; id has
        // position 1 and every other column uses 0, so the key is id alone.
        _columnsRaagasTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsRaagasTable.put("raaga_name", TableInfo.Column("raaga_name", "TEXT", true, 0, null,
            1))
        _columnsRaagasTable.put("raaga_synonym", TableInfo.Column("raaga_synonym", "TEXT", true, 0,
            null, 1))
        _columnsRaagasTable.put("raaga_mela", TableInfo.Column("raaga_mela", "INTEGER", true, 0,
            null, 1))
        _columnsRaagasTable.put("raaga_is_mela", TableInfo.Column("raaga_is_mela", "INTEGER", true,
            0, null, 1))
        _columnsRaagasTable.put("raaga_mela_chakra", TableInfo.Column("raaga_mela_chakra", "TEXT",
            true, 0, null, 1))
        _columnsRaagasTable.put("raaga_aaroha", TableInfo.Column("raaga_aaroha", "TEXT", true, 0,
            null, 1))
        _columnsRaagasTable.put("raaga_avaroha", TableInfo.Column("raaga_avaroha", "TEXT", true, 0,
            null, 1))
        _columnsRaagasTable.put("raaga_tags", TableInfo.Column("raaga_tags", "TEXT", true, 0, null,
            1))
        _columnsRaagasTable.put("raaga_description", TableInfo.Column("raaga_description", "TEXT",
            true, 0, null, 1))
        _columnsRaagasTable.put("raaga_information", TableInfo.Column("raaga_information", "TEXT",
            true, 0, null, 1))
        _columnsRaagasTable.put("raaga_is_favourite", TableInfo.Column("raaga_is_favourite",
            "INTEGER", true, 0, null, 1))
        // These sets are empty, so the expected table has no foreign keys or indices, and any that
        // exist in the file cause a mismatch.
        val _foreignKeysRaagasTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRaagasTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRaagasTable: TableInfo = TableInfo("raagas_table", _columnsRaagasTable,
            _foreignKeysRaagasTable, _indicesRaagasTable)
        val _existingRaagasTable: TableInfo = read(connection, "raagas_table")
        // The comparison covers columns, foreign keys and indices; for example, a file whose
        // raagas_table lacks raaga_tags fails here.
        if (!_infoRaagasTable.equals(_existingRaagasTable)) {
          return ValidationResult(false, """
              |raagas_table(app.dornerix.raagadb.domain.model.Raaga).
              | Expected:
              |""".trimMargin() + _infoRaagasTable + """
              |
              | Found:
              |""".trimMargin() + _existingRaagasTable)
        }
        // The schema matches, so opening goes ahead.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // These maps are empty because no FTS shadow tables or views depend on raagas_table.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only raagas_table is tracked, and writes to it notify the DAO's Flow queries.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "raagas_table")
  }

  public override fun clearAllTables() {
    // Deletes every row of raagas_table; false means no foreign-key handling is needed while
    // clearing.
    super.performClear(false, "raagas_table")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Records the converters RaagaDao_Impl requires, so Room can check at build time that each one
    // was supplied.
    _typeConvertersMap.put(RaagaDao::class, RaagaDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    // No auto-migration specs are declared, so this set stays empty.
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // The list is empty, so schema changes get no automatic migration.
    return _autoMigrations
  }

  /**
   * Reads the lazy field, which creates the DAO on the first call.
   */
  public override fun raagaDao(): RaagaDao = _raagaDao.value
}
