/*
 * Engine command carrying a position command string, a position id and an optional mate time in
 * milliseconds, with value equality over all three fields.
 */
package unnamed;

public final class GoMateCommand extends EngineCommand {

    public final String positionCommand;
    public final long positionId;
    public final Integer mateTimeMs;

    public GoMateCommand(String positionCommand, long positionId, Integer mateTimeMs) {
        super();
        // Rejects a null positionCommand with NullPointerException, so hashCode can rely on it
        // being non-null.
        positionCommand.getClass();
        this.positionCommand = positionCommand;
        this.positionId = positionId;
        this.mateTimeMs = mateTimeMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(!(obj instanceof GoMateCommand)) {
            return false;
        } else {
            GoMateCommand other = (GoMateCommand)obj;
            if(!ObjectsUtil.equal(this.positionCommand, other.positionCommand)) {
                return false;
            } else if(this.positionId != other.positionId) {
                return false;
            } else if(!ObjectsUtil.equal(this.mateTimeMs, other.mateTimeMs)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // mixLong folds positionId into the command's hash before the time is added.
        int hash = StringBuilders.mixLong(this.positionCommand.hashCode() * 31, this.positionId, 31);
        Integer integer = this.mateTimeMs;
        // A null mateTimeMs hashes like 0. equals still tells the two apart, which the hash
        // contract allows.
        if(integer == null) {
            integer = 0;
        }
        return hash + integer.hashCode();
    }

    @Override
    public final String toString() {
        return "GoMate(positionCommand=" + this.positionCommand + ", positionId=" + this.positionId + ", mateTimeMs=" + this.mateTimeMs + ")";
    }
}
